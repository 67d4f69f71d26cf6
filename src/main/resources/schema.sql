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

-- 021_dee - 024_dee: data exchange engine
CREATE TABLE dee_log (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  date VARCHAR(32),
  level VARCHAR(16),
  content TEXT,
  exception TEXT
);

-- p001b: 001_com/002_com metadata (Metadata, MetadataItem, MetadataValue) and form enums (FormEnumlist, FormEnumvalue)
CREATE TABLE v3x_metadata (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  label VARCHAR(255),
  category INT,
  description VARCHAR(1000),
  sort INT,
  type INT,
  is_system INT,
  is_ref INT,
  state INT,
  is_extend BIT,
  can_edit BIT,
  resource_bundle VARCHAR(255),
  org_account_id BIGINT,
  parentid BIGINT,
  is_form_enum TINYINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v3x_metadata_item (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  label VARCHAR(255),
  item_value VARCHAR(255),
  sort INT,
  description VARCHAR(1000),
  is_system INT,
  is_ref INT,
  state INT,
  output_switch INT,
  metadata_id BIGINT,
  parent_id BIGINT,
  root_id BIGINT,
  level_num INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v3x_metadata_value (
  id BIGINT NOT NULL PRIMARY KEY,
  category INT,
  reference BIGINT,
  name VARCHAR(255),
  meta_value VARCHAR(4000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE form_enumlist (
  id BIGINT NOT NULL PRIMARY KEY,
  enumname VARCHAR(255),
  enumtype TINYINT,
  ref_appmain_id BIGINT,
  ref_apptypeid BIGINT,
  showtype TINYINT,
  sortnumber INT,
  ifuse VARCHAR(10),
  enumstate TINYINT,
  description VARCHAR(1000),
  org_account_id BIGINT,
  parentid BIGINT,
  is_form_enum TINYINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE form_enumvalue (
  id BIGINT NOT NULL PRIMARY KEY,
  enumvalue VARCHAR(255),
  ref_appmain_id BIGINT,
  ref_apptypeid BIGINT,
  ref_enumid BIGINT,
  show_value VARCHAR(255),
  sortnumber INT,
  ifuse VARCHAR(10),
  org_account_id BIGINT,
  querystate TINYINT,
  writestate TINYINT,
  is_ref INT,
  state INT,
  output_switch INT,
  level_num INT,
  parent_id BIGINT,
  root_id BIGINT
) DEFAULT CHARSET=utf8mb4;
