-- The program's tables for MariaDB. .ci/run and the README's start load this file into the
-- database `rentedex`; each block names the part whose classes use its tables.

-- 001_com config (ConfigItem, ProductInfoDaoImpl)
CREATE TABLE v3x_config (
  id BIGINT NOT NULL PRIMARY KEY,
  config_category VARCHAR(255),
  config_category_name VARCHAR(255),
  config_item VARCHAR(255),
  config_value LONGTEXT,
  config_description VARCHAR(1000),
  config_type VARCHAR(100),
  ext_config_value LONGTEXT,
  create_date DATETIME,
  modify_date DATETIME,
  org_account_id BIGINT
) DEFAULT CHARSET=utf8mb4;
