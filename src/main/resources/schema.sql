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

-- p002: ctp files, attachments and enumerations (FileManager, AttachmentManager, EnumManager)
CREATE TABLE ctp_file (
  id BIGINT NOT NULL PRIMARY KEY,
  filename VARCHAR(255),
  mime_type VARCHAR(255),
  file_size BIGINT,
  type INT,
  category INT,
  create_member BIGINT,
  account_id BIGINT,
  create_date DATETIME,
  update_date DATETIME,
  v VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ctp_attachment (
  id BIGINT NOT NULL PRIMARY KEY,
  reference BIGINT,
  sub_reference BIGINT,
  category INT,
  type INT,
  filename VARCHAR(255),
  mime_type VARCHAR(255),
  createdate DATETIME,
  attachment_size BIGINT,
  description VARCHAR(1000),
  file_url BIGINT,
  genesis_id BIGINT,
  sort INT,
  KEY idx_ctp_attachment_reference (reference, sub_reference),
  KEY idx_ctp_attachment_file_url (file_url)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ctp_enum (
  id BIGINT NOT NULL PRIMARY KEY,
  program_code VARCHAR(100),
  enumname VARCHAR(255),
  org_account_id BIGINT,
  parent_id BIGINT,
  enumtype VARCHAR(50),
  sortnumber VARCHAR(50)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ctp_enum_item (
  id BIGINT NOT NULL PRIMARY KEY,
  ref_enumid BIGINT,
  parent_id BIGINT,
  enumvalue VARCHAR(255),
  showvalue VARCHAR(255),
  output_switch INT,
  state INT,
  sortnumber BIGINT,
  description VARCHAR(1000),
  level_num VARCHAR(50),
  KEY idx_ctp_enum_item_ref (ref_enumid)
) DEFAULT CHARSET=utf8mb4;
