package com.rentedex.v3x.common.dao;

import org.hibernate.dialect.MySQL5InnoDBDialect;
import org.hibernate.dialect.function.ClassicCountFunction;

/**
 * The MySQL/MariaDB dialect with HQL's count() giving an Integer, as the DAOs cast it (they were
 * written for the Hibernate line before 3.2, which gave Integer; later lines give Long).
 */
public class ClassicCountMySQLDialect extends MySQL5InnoDBDialect {

    public ClassicCountMySQLDialect() {
        super();
        registerFunction("count", new ClassicCountFunction());
    }
}
