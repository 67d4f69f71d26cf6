package com.rentedex.ctp.common.dao;

public class CTPBaseHibernateDao {
}
