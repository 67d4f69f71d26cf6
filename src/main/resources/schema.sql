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

-- the organization model (001_com/014_v3x: OrgManageDaoImpl, OrgCommonDaoImpl, InvalidEntityDAOImpl)
CREATE TABLE v3x_org_account (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  org_account_id BIGINT,
  enabled TINYINT(1),
  is_deleted TINYINT(1),
  sort_id INT,
  status INT,
  create_time DATETIME,
  update_time DATETIME,
  code VARCHAR(255),
  decription VARCHAR(1000),
  admin_email VARCHAR(255),
  admin_id BIGINT,
  admin_name VARCHAR(255),
  alias VARCHAR(255),
  second_name VARCHAR(255),
  shortname VARCHAR(255),
  superior BIGINT,
  is_root TINYINT(1),
  level_scope INT,
  access_permission INT,
  group_shortname VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;
-- The root account (the group) that every account of the organization model hangs under; its administrator group-admin
-- is the group administrator (OrgManagerImpl.isGroupAdmin).
INSERT INTO v3x_org_account (id, name, org_account_id, enabled, is_deleted, sort_id, status, create_time, update_time, code,
  decription, admin_email, admin_id, admin_name, alias, second_name, shortname, superior, is_root, level_scope,
  access_permission, group_shortname)
VALUES (670869647114347, 'Group', 670869647114347, 1, 0, 0, 1, NOW(), NOW(), 'group', '', '', 7403, 'group-admin', '', '', 'Group', -1, 1, -1,
  0, 'Group');
CREATE TABLE v3x_org_department (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  org_account_id BIGINT,
  enabled TINYINT(1),
  is_deleted TINYINT(1),
  sort_id INT,
  status INT,
  create_time DATETIME,
  update_time DATETIME,
  code VARCHAR(255),
  description VARCHAR(1000),
  path VARCHAR(255),
  superior BIGINT,
  second_name VARCHAR(255),
  short_name VARCHAR(255),
  is_internal TINYINT(1),
  is_group TINYINT(1),
  type INT,
  level_scope INT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE v3x_org_duty_level (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  org_account_id BIGINT,
  enabled TINYINT(1),
  is_deleted TINYINT(1),
  sort_id INT,
  status INT,
  create_time DATETIME,
  update_time DATETIME,
  code VARCHAR(255),
  description VARCHAR(1000),
  level_id INT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE v3x_org_level (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  org_account_id BIGINT,
  enabled TINYINT(1),
  is_deleted TINYINT(1),
  sort_id INT,
  status INT,
  create_time DATETIME,
  update_time DATETIME,
  code VARCHAR(255),
  description VARCHAR(1000),
  level_id INT,
  group_level_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE v3x_org_member (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  org_account_id BIGINT,
  enabled TINYINT(1),
  is_deleted TINYINT(1),
  sort_id INT,
  status INT,
  create_time DATETIME,
  update_time DATETIME,
  code VARCHAR(255),
  description VARCHAR(1000),
  is_internal TINYINT(1),
  is_loginable TINYINT(1),
  is_virtual TINYINT(1),
  is_assigned TINYINT(1),
  is_admin TINYINT(1),
  org_department_id BIGINT,
  org_level_id BIGINT,
  org_post_id BIGINT,
  org_duty_level_id BIGINT,
  primary_languange VARCHAR(255),
  state TINYINT,
  type TINYINT,
  agent_id BIGINT,
  agent_to_id BIGINT,
  agent_time DATETIME,
  tel_number VARCHAR(255),
  email_address VARCHAR(255),
  gender INT,
  birthday DATETIME,
  space_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE v3x_org_post (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  org_account_id BIGINT,
  enabled TINYINT(1),
  is_deleted TINYINT(1),
  sort_id INT,
  status INT,
  create_time DATETIME,
  update_time DATETIME,
  code VARCHAR(255),
  description VARCHAR(1000),
  type_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE v3x_org_property (
  source_id BIGINT NOT NULL,
  name VARCHAR(255) NOT NULL,
  org_account_id BIGINT,
  type TINYINT,
  value LONGTEXT,
  PRIMARY KEY (source_id, name)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE v3x_org_relationship (
  id BIGINT NOT NULL PRIMARY KEY,
  org_account_id BIGINT,
  sort_id INT,
  create_time DATETIME,
  update_time DATETIME,
  type VARCHAR(64),
  source_id BIGINT,
  objective_id BIGINT,
  backup_id BIGINT,
  extend1 BIGINT,
  extend2 BIGINT,
  extend3 VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE v3x_org_role (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  org_account_id BIGINT,
  enabled TINYINT(1),
  is_deleted TINYINT(1),
  sort_id INT,
  status INT,
  create_time DATETIME,
  update_time DATETIME,
  code VARCHAR(255),
  description VARCHAR(1000),
  type INT,
  bond INT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE v3x_org_team (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  org_account_id BIGINT,
  enabled TINYINT(1),
  is_deleted TINYINT(1),
  sort_id INT,
  status INT,
  create_time DATETIME,
  update_time DATETIME,
  code VARCHAR(255),
  description VARCHAR(1000),
  type INT,
  dep_id BIGINT,
  owner_id BIGINT,
  is_private TINYINT(1)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE jetspeed_principal (
  principal_id BIGINT NOT NULL PRIMARY KEY,
  entity_id BIGINT,
  org_account_id BIGINT,
  class_name VARCHAR(255),
  full_path VARCHAR(255),
  is_enabled INT,
  create_time DATETIME,
  update_time DATETIME
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE jetspeed_credential (
  credential_id BIGINT NOT NULL PRIMARY KEY,
  principal_id BIGINT,
  type INT,
  column_value VARCHAR(255),
  is_encoded INT,
  is_enabled INT,
  auth_failures INT,
  is_expired INT,
  pre_auth_date DATETIME,
  last_auth_date DATETIME,
  expiration_date DATETIME,
  class_name VARCHAR(255),
  update_required INT,
  create_time DATETIME,
  update_time DATETIME
) DEFAULT CHARSET=utf8mb4;

-- 001_com/002_com metadata (Metadata, MetadataItem, MetadataValue) and form enums (FormEnumlist, FormEnumvalue)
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

-- logs (LogonLog, OperationLog, AppLog, ProcessLog, HisProcessLog)
CREATE TABLE v3x_logon_log (
  id BIGINT NOT NULL PRIMARY KEY,
  account_id BIGINT,
  department_id BIGINT,
  member_id BIGINT,
  logon_time DATETIME,
  logout_time DATETIME,
  logon_type INT,
  logout_type INT,
  ip_address VARCHAR(64),
  online_time INT,
  logon_year INT,
  logon_month INT,
  logon_date INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v3x_operation_log (
  id BIGINT NOT NULL PRIMARY KEY,
  member_id BIGINT,
  module_id INT,
  object_id BIGINT,
  sub_object_id BIGINT,
  action_type VARCHAR(255),
  action_time DATETIME,
  content_label VARCHAR(255),
  content_parameters LONGTEXT,
  remote_ip VARCHAR(64)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v3x_app_log (
  id BIGINT NOT NULL PRIMARY KEY,
  module_id INT,
  action_id INT,
  action_user_id BIGINT,
  action_department_id BIGINT,
  action_account_id BIGINT,
  ip VARCHAR(64),
  action_date DATETIME,
  param0 VARCHAR(255),
  param1 VARCHAR(255),
  param2 VARCHAR(255),
  param3 VARCHAR(255),
  param4 VARCHAR(255),
  param5 VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v3x_process_log (
  id BIGINT NOT NULL PRIMARY KEY,
  process_id BIGINT,
  activity_id BIGINT,
  action_id INT,
  action_user_id BIGINT,
  action_time DATETIME,
  param0 VARCHAR(255),
  param1 VARCHAR(255),
  param2 VARCHAR(255),
  param3 VARCHAR(255),
  param4 VARCHAR(255),
  param5 VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v3x_his_process_log (
  id BIGINT NOT NULL PRIMARY KEY,
  process_id BIGINT,
  activity_id BIGINT,
  action_id INT,
  action_user_id BIGINT,
  action_time DATETIME,
  param0 VARCHAR(255),
  param1 VARCHAR(255),
  param2 VARCHAR(255),
  param3 VARCHAR(255),
  param4 VARCHAR(255),
  param5 VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

-- database locks (Lock) and auto-increment numbers (AutoIncrement)
CREATE TABLE v3x_lock (
  id BIGINT NOT NULL PRIMARY KEY,
  owner BIGINT,
  resource_id BIGINT,
  module VARCHAR(255),
  action INT,
  lock_time BIGINT,
  login_time BIGINT,
  expiration_time BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v3x_auto_increment (
  id BIGINT NOT NULL PRIMARY KEY,
  class_name VARCHAR(255),
  max_value BIGINT
) DEFAULT CHARSET=utf8mb4;

-- menus, security templates and their links (Menu, Security, SecurityMember, SecurityMenu, RoleMenu, MenuProfile, SpaceMenu)
CREATE TABLE v3x_menu (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  type INT,
  parent_id BIGINT,
  plugin_id VARCHAR(255),
  action VARCHAR(1000),
  target VARCHAR(64),
  icon VARCHAR(255),
  sort_id INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v3x_security (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  type INT,
  state INT,
  description VARCHAR(1000),
  is_default BIT,
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v3x_security_member (
  id BIGINT NOT NULL PRIMARY KEY,
  member_id BIGINT,
  security_id BIGINT,
  account_id BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v3x_security_menu (
  id BIGINT NOT NULL PRIMARY KEY,
  security_id BIGINT,
  menu_id BIGINT,
  sort_id INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v3x_role_menu (
  id BIGINT NOT NULL PRIMARY KEY,
  role_name VARCHAR(255),
  menu_id BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v3x_menu_profile (
  id BIGINT NOT NULL PRIMARY KEY,
  member_id BIGINT,
  menu_id BIGINT,
  sort_id INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v3x_space_menu (
  id BIGINT NOT NULL PRIMARY KEY,
  space_id BIGINT,
  menu_id BIGINT,
  sort_id INT
) DEFAULT CHARSET=utf8mb4;

-- the queue of asynchronous tasks (001_com TaskQueueDAOBean; the organization cache queues its account reloads)
CREATE TABLE v3x_task_queue (
  id BIGINT NOT NULL PRIMARY KEY,
  state INT,
  creation_date DATETIME,
  execution_class VARCHAR(255),
  message_load INT,
  message_priority INT,
  message_state VARCHAR(255),
  para_obj LONGBLOB
) DEFAULT CHARSET=utf8mb4;
-- the roles every new account gets (OrgManagerImpl.addAccountInitialRole reads them as metadata):
-- the account roles and the department roles that the organization code asks for by name.
INSERT INTO v3x_metadata (id, name, label, category, description, sort, type, is_system, is_ref, state, is_extend, can_edit,
  resource_bundle, org_account_id, parentid, is_form_enum)
VALUES (7301, 'organization_account_role', 'organization_account_role', 0, '', 1, 0, 1, 0, 1, 0, 0, '', -1, NULL, 0),
       (7302, 'organization_department_role', 'organization_department_role', 0, '', 2, 0, 1, 0, 1, 0, 0, '', -1, NULL, 0);
INSERT INTO v3x_metadata_item (id, name, label, item_value, sort, description, is_system, is_ref, state, output_switch, metadata_id,
  parent_id, root_id, level_num)
VALUES (730101, 'organization_account_role', 'GroupAdmin', 'GroupAdmin', 1, '', 1, 0, 1, 0, 7301, NULL, NULL, 0),
       (730201, 'organization_department_role', 'DepManager', 'DepManager', 1, '', 1, 0, 1, 0, 7302, NULL, NULL, 0),
       (730202, 'organization_department_role', 'DepLeader', 'DepLeader', 2, '', 1, 0, 1, 0, 7302, NULL, NULL, 0),
       (730203, 'organization_department_role', 'DepAdmin', 'DepAdmin', 3, '', 1, 0, 1, 0, 7302, NULL, NULL, 0);

-- 001_com user messages (Ent_UserMessage, UserHistoryMessage, UserMessageConfig) and attachments (Attachment)
CREATE TABLE v3x_user_message (
  id BIGINT NOT NULL PRIMARY KEY,
  creation_date DATETIME,
  reference_id BIGINT,
  link_param0 VARCHAR(255),
  link_param1 VARCHAR(255),
  link_param2 VARCHAR(255),
  link_param3 VARCHAR(255),
  link_param4 VARCHAR(255),
  link_param5 VARCHAR(255),
  link_param6 VARCHAR(255),
  link_param7 VARCHAR(255),
  link_param8 VARCHAR(255),
  link_param9 VARCHAR(255),
  link_type VARCHAR(255),
  is_read BIT,
  open_type INT,
  message_category INT,
  message_content TEXT,
  message_type INT,
  sender_id BIGINT,
  task_id BIGINT,
  user_id BIGINT,
  identifier VARCHAR(20),
  user_history_message_id BIGINT,
  important_level INT,
  KEY idx_user_message_user (user_id, is_read)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v3x_user_history_message (
  id BIGINT NOT NULL PRIMARY KEY,
  creation_date DATETIME,
  reference_id BIGINT,
  message_category INT,
  message_content TEXT,
  message_type INT,
  sender_id BIGINT,
  receiver_id BIGINT,
  user_id BIGINT,
  link_type VARCHAR(255),
  open_type INT,
  link_param0 VARCHAR(255),
  link_param1 VARCHAR(255),
  link_param2 VARCHAR(255),
  link_param3 VARCHAR(255),
  link_param4 VARCHAR(255),
  link_param5 VARCHAR(255),
  link_param6 VARCHAR(255),
  link_param7 VARCHAR(255),
  link_param8 VARCHAR(255),
  link_param9 VARCHAR(255),
  is_read BIT,
  important_level INT,
  KEY idx_user_history_message_user (user_id, message_type)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v3x_user_message_config (
  id BIGINT NOT NULL PRIMARY KEY,
  member_id BIGINT,
  application_category INT,
  pipeline_name VARCHAR(50),
  config_value VARCHAR(1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v3x_attachment (
  id BIGINT NOT NULL PRIMARY KEY,
  reference BIGINT,
  sub_reference BIGINT,
  category INT,
  type INT,
  filename VARCHAR(255),
  mime_type VARCHAR(255),
  createdate DATETIME,
  attachment_size BIGINT,
  description VARCHAR(255),
  file_url BIGINT,
  genesis_id BIGINT,
  sort INT,
  KEY idx_attachment_reference (reference)
) DEFAULT CHARSET=utf8mb4;

-- apps: the app domain classes that several parts share (bbs, bulletin, news, inquiry, doc, summaries, mobile send tasks)
CREATE TABLE v3x_bbs_board (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255) NULL,
  flag INT NULL,
  anonymous_reply_flag TINYINT NULL,
  order_flag INT NULL,
  affiliateroom_flag INT NULL,
  account_id BIGINT NULL,
  anonymous_flag TINYINT NULL,
  description TEXT NULL,
  top_number INT NULL,
  board_time DATETIME NULL,
  sort INT NULL,
  auth_type INT NULL,
  image_id BIGINT NULL
);
CREATE TABLE v3x_bbs_article (
  id BIGINT NOT NULL PRIMARY KEY,
  click_number INT NULL,
  content TEXT NULL,
  issue_time DATETIME NULL,
  issue_user_id BIGINT NULL,
  department BIGINT NULL,
  article_name VARCHAR(255) NULL,
  board_id BIGINT NULL,
  reply_number INT NULL,
  anonymous_flag TINYINT(1) NULL,
  praise VARCHAR(255) NULL,
  praise_sum INT NULL,
  image TEXT NULL,
  state INT NULL,
  anonymous_reply_flag TINYINT(1) NULL,
  space_type VARCHAR(255) NULL,
  elite_flag TINYINT(1) NULL,
  modify_time DATETIME NULL,
  message_notify_flag INT NULL,
  post VARCHAR(255) NULL,
  resource_flag INT NULL,
  top_sequence INT NULL,
  identifier VARCHAR(255) NULL,
  account_id BIGINT NULL,
  share_dajia VARCHAR(255) NULL,
  read_flag TINYINT(1) NULL,
  has_attachments TINYINT(1) NULL
);
CREATE TABLE v3x_bbs_article_reply (
  id BIGINT NOT NULL PRIMARY KEY,
  article_id BIGINT NULL,
  content TEXT NULL,
  reply_user_id BIGINT NULL,
  reply_time DATETIME NULL,
  reply_name VARCHAR(255) NULL,
  use_reply_flag TINYINT NULL,
  state TINYINT NULL,
  anonymous_flag TINYINT(1) NULL,
  praise VARCHAR(255) NULL,
  praise_sum INT NULL,
  to_reply_id BIGINT NULL,
  use_reply_id BIGINT NULL
);
CREATE TABLE v3x_bbs_article_issue_area (
  id BIGINT NOT NULL PRIMARY KEY,
  module_type VARCHAR(255) NULL,
  module_id BIGINT NULL,
  article_id BIGINT NULL
);
CREATE TABLE bul_type (
  id BIGINT NOT NULL PRIMARY KEY,
  account_id BIGINT NULL,
  manager_user_ids TEXT NULL,
  type_name VARCHAR(255) NULL,
  used_flag INT NULL,
  space_type INT NULL,
  update_date DATETIME NULL,
  update_user BIGINT NULL,
  audit_user BIGINT NULL,
  audit_flag TINYINT(1) NULL,
  sort INT NULL
);
CREATE TABLE bul_data (
  id BIGINT NOT NULL PRIMARY KEY,
  read_count INT NULL,
  create_date DATETIME NULL,
  update_date DATETIME NULL,
  publish_date DATETIME NULL,
  top_order TINYINT NULL,
  publish_department_id BIGINT NULL,
  title VARCHAR(255) NULL,
  content TEXT NULL,
  data_format VARCHAR(255) NULL,
  create_user BIGINT NULL,
  type_id BIGINT NULL,
  publish_scope TEXT NULL,
  account_id BIGINT NULL,
  attachments_flag TINYINT(1) NULL,
  state INT NULL,
  deleted_flag TINYINT(1) NULL,
  audit_user_id BIGINT NULL,
  audit_date DATETIME NULL,
  audit_advice TEXT NULL,
  ext4 TEXT NULL,
  show_publish_user_flag TINYINT(1) NULL,
  write_publish VARCHAR(255) NULL,
  publish_choose INT NULL,
  publish_user_id BIGINT NULL,
  show_publish_name VARCHAR(255) NULL,
  type_name VARCHAR(255) NULL,
  ext5 TEXT NULL,
  publish_date_format VARCHAR(255) NULL,
  read_flag TINYINT(1) NULL,
  ext2 TEXT NULL,
  ext1 TEXT NULL,
  publish_dept_name VARCHAR(255) NULL,
  content_name VARCHAR(255) NULL,
  string_id VARCHAR(255) NULL,
  publish_member_name VARCHAR(255) NULL,
  space_type INT NULL
);
CREATE TABLE bul_body (
  id BIGINT NOT NULL PRIMARY KEY,
  content TEXT NULL,
  body_type VARCHAR(255) NULL,
  create_date DATETIME NULL
);
CREATE TABLE news_type (
  id BIGINT NOT NULL PRIMARY KEY,
  type_name VARCHAR(255) NULL,
  used_flag INT NULL,
  outter_permit TINYINT(1) NULL,
  space_type INT NULL,
  account_id BIGINT NULL,
  comment_permit TINYINT(1) NULL,
  manager_user_ids TEXT NULL,
  update_date DATETIME NULL,
  update_user BIGINT NULL,
  audit_user BIGINT NULL,
  audit_flag TINYINT(1) NULL
);
CREATE TABLE news_data (
  id BIGINT NOT NULL PRIMARY KEY,
  title VARCHAR(255) NULL,
  type_id BIGINT NULL,
  create_user BIGINT NULL,
  publish_date DATETIME NULL,
  read_count INT NULL,
  attachments_flag TINYINT(1) NULL,
  deleted_flag TINYINT(1) NULL,
  state INT NULL,
  message_permit TINYINT(1) NULL,
  publish_user_id BIGINT NULL,
  type_name VARCHAR(255) NULL,
  show_publish_name VARCHAR(255) NULL,
  create_date DATETIME NULL,
  show_publish_user_flag TINYINT(1) NULL,
  update_date DATETIME NULL,
  data_format VARCHAR(255) NULL,
  praise_sum INT NULL,
  share_weixin TINYINT(1) NULL,
  keywords VARCHAR(255) NULL,
  brief VARCHAR(255) NULL,
  ext4 TEXT NULL,
  ext5 TEXT NULL,
  focus_news TINYINT(1) NULL,
  comment_permit TINYINT(1) NULL,
  image_news TINYINT(1) NULL,
  image_id BIGINT NULL,
  praise VARCHAR(255) NULL,
  publish_department_name VARCHAR(255) NULL,
  publish_department_id BIGINT NULL,
  read_flag TINYINT(1) NULL,
  top_number_order TINYINT NULL,
  img_url VARCHAR(255) NULL,
  audit_date DATETIME NULL,
  audit_user_id BIGINT NULL,
  top_order TINYINT NULL,
  account_id BIGINT NULL,
  content TEXT NULL,
  reply_number INT NULL,
  reply_time DATETIME NULL,
  space_type INT NULL
);
CREATE TABLE news_body (
  id BIGINT NOT NULL PRIMARY KEY,
  body_type VARCHAR(255) NULL,
  content TEXT NULL,
  create_date DATETIME NULL
);
CREATE TABLE inquiry_surveytype (
  id BIGINT NOT NULL PRIMARY KEY,
  type_name VARCHAR(255) NULL,
  flag INT NULL,
  account_id BIGINT NULL,
  space_type INT NULL
);
CREATE TABLE inquiry_surveytypeextend (
  id BIGINT NOT NULL PRIMARY KEY,
  manager_id BIGINT NULL,
  manager_desc INT NULL,
  sort INT NULL,
  surveytype_id BIGINT NULL
);
CREATE TABLE inquiry_surveybasic (
  id BIGINT NOT NULL PRIMARY KEY,
  click_count INT NULL,
  surveydesc TEXT NULL,
  send_date DATETIME NULL,
  survey_name VARCHAR(255) NULL,
  vote_count INT NULL,
  creater_id BIGINT NULL,
  department_id BIGINT NULL,
  censor INT NULL,
  issue_date DATETIME NULL,
  close_date DATETIME NULL,
  totals INT NULL,
  attachments_flag TINYINT(1) NULL,
  survey_type_id BIGINT NULL,
  flag INT NULL,
  issuer_id BIGINT NULL,
  space_type VARCHAR(255) NULL,
  account_id BIGINT NULL
);
CREATE TABLE inquiry_scope (
  id BIGINT NOT NULL PRIMARY KEY,
  scope_desc TEXT NULL,
  scope_id BIGINT NULL,
  surveybasic_id BIGINT NULL
);
CREATE TABLE inquiry_subsurvey (
  id BIGINT NOT NULL PRIMARY KEY,
  title VARCHAR(255) NULL,
  single_many INT NULL,
  sort INT NULL,
  subsurvey_desc TEXT NULL,
  surveybasic_id BIGINT NULL
);
CREATE TABLE inquiry_subsurveyitem (
  id BIGINT NOT NULL PRIMARY KEY,
  vote_count INT NULL,
  content TEXT NULL,
  content_ext2 TEXT NULL,
  sort INT NULL,
  surveybasic_id BIGINT NULL
);
CREATE TABLE inquiry_surveydiscuss (
  id BIGINT NOT NULL PRIMARY KEY,
  discuss_content TEXT NULL,
  user_id BIGINT NULL,
  discuss_date DATETIME NULL,
  subsurvey_id BIGINT NULL,
  surveybasic_id BIGINT NULL,
  org_account_id BIGINT NULL,
  org_department_id BIGINT NULL,
  org_post_id BIGINT NULL
);
CREATE TABLE inquiry_votedefinite (
  id BIGINT NOT NULL PRIMARY KEY,
  surveyitem_id BIGINT NULL,
  user_id BIGINT NULL,
  vote_content TEXT NULL,
  vote_date DATETIME NULL,
  surveybasic_id BIGINT NULL,
  org_account_id BIGINT NULL,
  org_department_id BIGINT NULL,
  org_post_id BIGINT NULL
);
CREATE TABLE doc_resources (
  id BIGINT NOT NULL PRIMARY KEY,
  create_user_id BIGINT NULL,
  create_time DATETIME NULL,
  fr_desc TEXT NULL,
  key_words VARCHAR(255) NULL,
  last_update DATETIME NULL,
  logical_path VARCHAR(255) NULL,
  fr_name VARCHAR(255) NULL,
  source_id BIGINT NULL,
  fr_type BIGINT NULL,
  mime_type_id BIGINT NULL,
  has_attachments TINYINT(1) NULL,
  is_folder TINYINT(1) NULL,
  parent_fr_id BIGINT NULL,
  fr_size BIGINT NULL,
  status TINYINT NULL,
  access_count INT NULL,
  comment_count INT NULL,
  recommend_count INT NULL,
  source_type INT NULL,
  comment_enabled TINYINT(1) NULL,
  recommend_enable TINYINT(1) NULL,
  image TINYINT(1) NULL,
  pdf TINYINT(1) NULL,
  doc_lib_id BIGINT NULL,
  last_user_id BIGINT NULL,
  status_date DATETIME NULL,
  is_check_out TINYINT(1) NULL,
  pigeonhole_type INT NULL,
  favorite_source BIGINT NULL,
  open_square_time DATETIME NULL,
  collect_count INT NULL,
  download_count INT NULL,
  score_count INT NULL,
  fr_name_escape_js VARCHAR(255) NULL,
  version_enabled TINYINT(1) NULL,
  project_type_id BIGINT NULL,
  total_score DOUBLE NULL,
  is_my_own TINYINT(1) NULL,
  v_for_borrow_s VARCHAR(255) NULL,
  fr_order INT NULL,
  mime_order INT NULL
);
CREATE TABLE doc_body (
  id BIGINT NOT NULL PRIMARY KEY,
  content TEXT NULL,
  body_type VARCHAR(255) NULL,
  doc_resource_id BIGINT NULL,
  create_date DATETIME NULL
);
CREATE TABLE col_summary (
  id BIGINT NOT NULL PRIMARY KEY,
  start_member_id BIGINT NULL,
  process_id VARCHAR(255) NULL,
  start_date DATETIME NULL,
  state INT NULL,
  subject VARCHAR(255) NULL,
  deadline BIGINT NULL,
  body_type VARCHAR(255) NULL,
  form_recordid BIGINT NULL,
  form_appid BIGINT NULL,
  important_level INT NULL,
  can_archive TINYINT(1) NULL,
  archive_id BIGINT NULL,
  project_id BIGINT NULL,
  create_date DATETIME NULL,
  templete_id BIGINT NULL
);
CREATE TABLE edoc_summary (
  id BIGINT NOT NULL PRIMARY KEY,
  subject VARCHAR(255) NULL,
  important_level INT NULL,
  org_account_id BIGINT NULL,
  create_time DATETIME NULL,
  start_user_id BIGINT NULL,
  start_time DATETIME NULL,
  form_id BIGINT NULL,
  keywords VARCHAR(255) NULL,
  deadline BIGINT NULL,
  has_attachments TINYINT(1) NULL,
  send_to VARCHAR(255) NULL,
  send_to_id VARCHAR(255) NULL,
  copy_to VARCHAR(255) NULL,
  report_to VARCHAR(255) NULL,
  issuer VARCHAR(255) NULL,
  secret_level VARCHAR(255) NULL,
  urgent_level VARCHAR(255) NULL,
  send_unit VARCHAR(255) NULL,
  doc_mark VARCHAR(255) NULL,
  doc_type VARCHAR(255) NULL,
  signing_date DATETIME NULL,
  govdoc_type INT NULL,
  start_member_id BIGINT NULL,
  templete_id BIGINT NULL,
  body_type VARCHAR(255) NULL,
  form_appid BIGINT NULL,
  form_recordid BIGINT NULL,
  org_department_id BIGINT NULL,
  copies INT NULL,
  edoc_type INT NULL,
  process_id VARCHAR(255) NULL,
  state INT NULL,
  send_type VARCHAR(255) NULL,
  serial_no VARCHAR(255) NULL,
  create_person VARCHAR(255) NULL,
  keep_period INT NULL,
  copy_to_id VARCHAR(255) NULL,
  report_to_id VARCHAR(255) NULL,
  print_unit VARCHAR(255) NULL,
  printer VARCHAR(255) NULL,
  send_to_id2 VARCHAR(255) NULL,
  copy_to_id2 VARCHAR(255) NULL,
  report_to_id2 VARCHAR(255) NULL
);
CREATE TABLE project_summary (
  id BIGINT NOT NULL PRIMARY KEY,
  project_name VARCHAR(255) NULL,
  project_state TINYINT NULL
);
CREATE TABLE T_SendTask (
  TaskID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  DestNumber VARCHAR(64) NULL,
  Content TEXT NULL,
  MsgType VARCHAR(255) NULL,
  SendFlag INT NULL,
  CommPort VARCHAR(255) NULL
);

-- the login names of the system and audit administrators (OrgManagerImpl.isAdministrator, getSystemAdmin, getAuditAdmin)
INSERT INTO v3x_config (id, config_category, config_category_name, config_item, config_value, config_description, config_type,
  ext_config_value, create_date, modify_date, org_account_id)
VALUES (7401, 'v3xorg_system_admin_definition', '', 'system_login_name', 'system-admin', '', '', NULL, NOW(), NOW(), 1),
       (7402, 'v3xorg_audit_admin_definition', '', 'audit_login_name', 'audit-admin', '', '', NULL, NOW(), NOW(), 1);
-- their logins (ids as the login gives them: system administrator 1, audit administrator 0; virtual account -1) and the group
-- administrator's (member 7403 of the root account), with the initial password 123456 stored unencoded;
-- JSPrincipalManagerImpl.authenticate stores it encoded after the first good login
INSERT INTO jetspeed_principal (principal_id, entity_id, org_account_id, class_name, full_path, is_enabled, create_time, update_time)
VALUES (7401, 1, -1, 'org.apache.jetspeed.security.InternalUserPrincipalImpl', '/user/system-admin', 1, NOW(), NOW()),
       (7402, 0, -1, 'org.apache.jetspeed.security.InternalUserPrincipalImpl', '/user/audit-admin', 1, NOW(), NOW()),
       (7403, 7403, 670869647114347, 'org.apache.jetspeed.security.InternalUserPrincipalImpl', '/user/group-admin', 1, NOW(), NOW());
INSERT INTO jetspeed_credential (credential_id, principal_id, type, column_value, is_encoded, is_enabled, auth_failures, is_expired,
  class_name, update_required, create_time, update_time)
VALUES (7401, 7401, 0, '123456', 0, 1, 0, 0, 'org.apache.jetspeed.security.spi.impl.DefaultPasswordCredentialImpl', 0, NOW(), NOW()),
       (7402, 7402, 0, '123456', 0, 1, 0, 0, 'org.apache.jetspeed.security.spi.impl.DefaultPasswordCredentialImpl', 0, NOW(), NOW()),
       (7403, 7403, 0, '123456', 0, 1, 0, 0, 'org.apache.jetspeed.security.spi.impl.DefaultPasswordCredentialImpl', 0, NOW(), NOW());
-- the root account's administrator, the member addAccount makes for a new account's administrator
INSERT INTO v3x_org_member (id, name, org_account_id, enabled, is_deleted, sort_id, status, create_time, update_time, code, description,
  is_internal, is_loginable, is_virtual, is_assigned, is_admin, org_department_id, org_level_id, org_post_id, org_duty_level_id,
  primary_languange, state, type, agent_id, agent_to_id, tel_number, email_address, gender)
VALUES (7403, '单位管理员', 670869647114347, 1, 0, 0, 1, NOW(), NOW(), '', '', 1, 1, 0, 1, 1, 670869647114347, -1, -1, -1, '', 1, 1,
  -1, -1, '', '', -1);
-- login names mapped to the accounts of an outside directory (LDAP/AD; UserMapperDaoImpl)
CREATE TABLE v3x_org_user_mapper (
  id BIGINT NOT NULL PRIMARY KEY,
  type VARCHAR(64),
  login_name VARCHAR(255),
  ex_login_name VARCHAR(255),
  ex_unit_code VARCHAR(1000)
) DEFAULT CHARSET=utf8mb4;

-- 001_com affairs (Affair) and their history (HisAffair)
CREATE TABLE v3x_affair (
  id BIGINT NOT NULL PRIMARY KEY,
  identifier VARCHAR(20),
  templete_id BIGINT,
  app INT,
  sub_app INT,
  archive_id BIGINT,
  complete_time DATETIME,
  create_date DATETIME,
  deadline_date BIGINT,
  hasten_times INT,
  member_id BIGINT,
  object_id BIGINT,
  receive_time DATETIME,
  remind_interval INT,
  sender_id BIGINT,
  state INT,
  sub_object_id BIGINT,
  sub_state INT,
  subject VARCHAR(500),
  can_due_remind BIT,
  is_delete BIT,
  is_track BIT,
  is_overtop_time BIT,
  remind_date BIGINT,
  addition TEXT,
  ext_props TEXT,
  update_date DATETIME,
  is_finish BIT,
  over_time BIGINT,
  run_time BIGINT,
  over_work_time BIGINT,
  run_work_time BIGINT,
  body_type VARCHAR(20),
  forward_member VARCHAR(255),
  important_level INT,
  resent_time INT,
  transactor_id BIGINT,
  form_app_id BIGINT,
  form_id BIGINT,
  form_operation_id BIGINT,
  node_policy VARCHAR(100),
  activity_id BIGINT,
  from_id BIGINT,
  deal_term_type INT,
  deal_term_user_id BIGINT,
  KEY idx_affair_member (member_id, state),
  KEY idx_affair_object (object_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE v3x_his_affair LIKE v3x_affair;

-- ctp stored files and enumerations (FileManager, EnumManager); attachments are in v3x_attachment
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

-- the bodies of the modules' objects (CtpContentAll, ctpMainbodyManager)
CREATE TABLE ctp_content_all (
  id BIGINT NOT NULL PRIMARY KEY,
  module_type INT,
  module_id BIGINT,
  module_template_id BIGINT,
  content_type INT,
  content LONGTEXT,
  content_data_id BIGINT,
  content_template_id BIGINT,
  sort INT,
  create_date DATETIME,
  modify_id BIGINT,
  modify_date DATETIME,
  KEY idx_ctp_content_all_module (module_type, module_id)
) DEFAULT CHARSET=utf8mb4;

-- msg: mobile (SMS) login settings and their member scope (MobileLoginManagerImpl, /mobileLogin.do)
CREATE TABLE v3x_mobile_login (
  id BIGINT NOT NULL PRIMARY KEY,
  account_id BIGINT,
  default_on TINYINT(1),
  control_scope TINYINT(1),
  create_date DATETIME,
  update_date DATETIME,
  KEY idx_v3x_mobile_login_account (account_id)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE v3x_mobile_login_scope (
  id BIGINT NOT NULL PRIMARY KEY,
  mobile_login_id BIGINT,
  user_type VARCHAR(50),
  user_id BIGINT,
  KEY idx_v3x_mobile_login_scope_login (mobile_login_id)
) DEFAULT CHARSET=utf8mb4;
-- msg: the SMS servers' queues that the adapters write and read: Jindi v366 (smsserver_out/_in), Jindi v365 (T_RecRecord; T_SendTask above)
CREATE TABLE smsserver_out (
  id INT NOT NULL PRIMARY KEY,
  recipient VARCHAR(64),
  text TEXT,
  errors INT,
  sent_date DATETIME NULL,
  originator VARCHAR(64),
  gateway_id VARCHAR(64)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE smsserver_in (
  id BIGINT NOT NULL PRIMARY KEY,
  originator VARCHAR(64),
  text TEXT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE T_RecRecord (
  SmsIndex BIGINT NOT NULL PRIMARY KEY,
  SourceNumber VARCHAR(64),
  Content TEXT,
  SentTime DATETIME NULL,
  CommPort INT,
  MsgType INT
) DEFAULT CHARSET=utf8mb4;
-- msg: the members' SMS login seeds (SMSLoginInterceptor)
CREATE TABLE portal_sms_login (
  id BIGINT NOT NULL PRIMARY KEY,
  user_id BIGINT,
  user_seed VARCHAR(255),
  KEY idx_portal_sms_login_user (user_id)
) DEFAULT CHARSET=utf8mb4;

-- rest: 013_rentedex REST users (RestUser), their resource groups and resources (ResourceGroup, RestResource,
-- ResourceGroupRelation) and the REST call log (CtpRestLogs)
CREATE TABLE ctp_rest_user (
  id BIGINT NOT NULL PRIMARY KEY,
  login_name VARCHAR(255),
  password VARCHAR(255),
  user_name VARCHAR(255),
  resource_authority VARCHAR(255),
  enabled INT,
  login_ip VARCHAR(1000),
  user_order VARCHAR(50),
  type VARCHAR(50),
  validation_ip VARCHAR(50),
  create_time DATETIME,
  update_time DATETIME,
  UNIQUE KEY uk_ctp_rest_user_login (login_name)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ctp_rest_resource_group (
  id BIGINT NOT NULL PRIMARY KEY,
  group_type INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ctp_rest_resource (
  id BIGINT NOT NULL PRIMARY KEY,
  resource_uri VARCHAR(500),
  request_method VARCHAR(20)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ctp_rest_resource_group_relation (
  id BIGINT NOT NULL PRIMARY KEY,
  group_id BIGINT,
  resource_id BIGINT,
  KEY idx_ctp_rest_rgr_resource (resource_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE ctp_rest_logs (
  id BIGINT NOT NULL PRIMARY KEY,
  token VARCHAR(255) NOT NULL,
  user_id BIGINT NOT NULL,
  login_time DATETIME,
  login_ip VARCHAR(255) NOT NULL,
  login_type VARCHAR(50) NOT NULL,
  status VARCHAR(255) NOT NULL,
  exeurl VARCHAR(1000) NOT NULL,
  KEY idx_ctp_rest_logs_time (login_time)
) DEFAULT CHARSET=utf8mb4;

-- UC packets to send again (S2SLog), RSS, content templates, notepad
CREATE TABLE uc_s2s_log (
  id BIGINT NOT NULL PRIMARY KEY,
  data LONGTEXT,
  type VARCHAR(20),
  time DATETIME
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE rss_category (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  create_date DATETIME,
  create_user_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE rss_category_channel (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  url VARCHAR(1000),
  order_num INT,
  description LONGTEXT,
  category_id BIGINT,
  create_date DATETIME,
  create_user_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE rss_subscribe (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  url VARCHAR(1000),
  user_id BIGINT,
  user_type VARCHAR(255),
  create_date DATETIME,
  create_user_id BIGINT,
  last_update DATETIME,
  last_user_id BIGINT,
  deploy TINYINT(1),
  order_num INT,
  show_num INT,
  category_channel_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE rss_channel_info (
  id BIGINT NOT NULL PRIMARY KEY,
  category_channel_id BIGINT,
  title VARCHAR(255),
  link VARCHAR(1000),
  description LONGTEXT,
  last_build_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE rss_channel_items (
  id BIGINT NOT NULL PRIMARY KEY,
  channel_info_id BIGINT,
  category_channel_id BIGINT,
  title VARCHAR(255),
  link VARCHAR(1000),
  description LONGTEXT,
  author VARCHAR(255),
  pub_date DATETIME
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE rss_item_status (
  id BIGINT NOT NULL PRIMARY KEY,
  status INT,
  uesr_id BIGINT,
  rss_item_id BIGINT,
  rss_subscribe_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE v3x_content_template (
  id BIGINT NOT NULL PRIMARY KEY,
  template_name VARCHAR(255),
  used_flag TINYINT(1),
  template_format VARCHAR(50),
  content LONGTEXT,
  account_id BIGINT,
  create_user BIGINT,
  create_date DATETIME,
  update_user BIGINT,
  update_date DATETIME,
  ext1 VARCHAR(50),
  ext2 VARCHAR(50)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE v3x_notepage (
  id BIGINT NOT NULL PRIMARY KEY,
  content LONGTEXT,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

-- doc: documents and knowledge (010 apps/doc: DocLibPO, DocAcl, DocActionPO, DocAlertLatestPO, DocForumPO, DocRankingPO, ...,
-- the metadata map DocMetadata); the content types and kinds of files that the filing and upload use, the ten levels of
-- the knowledge points (as KnowledgeLevelConstants), and the projects' types that documents' locations ask for.
CREATE TABLE doc_lib (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  type TINYINT,
  domain_id BIGINT,
  status TINYINT,
  a6_enabled TINYINT(1),
  office_enabled TINYINT(1),
  folder_enabled TINYINT(1),
  upload_enabled TINYINT(1),
  order_num INT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE doc_lib_owner (
  id BIGINT NOT NULL PRIMARY KEY,
  doc_lib_id BIGINT NOT NULL DEFAULT 0,
  owner_id BIGINT NOT NULL DEFAULT 0,
  sort_id INT NOT NULL DEFAULT 0
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE doc_acl (
  id BIGINT NOT NULL PRIMARY KEY,
  doc_resource_id BIGINT,
  user_id BIGINT,
  user_type VARCHAR(255),
  owner_id BIGINT,
  potent VARCHAR(255),
  sharetype TINYINT,
  sdate DATETIME,
  edate DATETIME,
  acl_order INT,
  len_potent TINYINT NOT NULL DEFAULT 0
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE doc_action (
  id BIGINT NOT NULL PRIMARY KEY,
  action_user_id BIGINT,
  user_account_id BIGINT,
  action_time DATETIME,
  action_type INT,
  subject_id BIGINT,
  description TEXT,
  status INT,
  column_text VARCHAR(255),
  column_text2 VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE doc_action_user (
  id BIGINT NOT NULL PRIMARY KEY,
  doc_action_id BIGINT,
  user_id BIGINT,
  user_type VARCHAR(255),
  description TEXT,
  feed_back_time DATETIME,
  feed_back_type INT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE doc_alert (
  id BIGINT NOT NULL PRIMARY KEY,
  doc_resource_id BIGINT,
  alert_user_id BIGINT,
  create_time DATETIME
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE doc_alert_latest (
  id BIGINT NOT NULL PRIMARY KEY,
  doc_resource_id BIGINT,
  alert_user_id BIGINT,
  last_user_id BIGINT,
  last_update DATETIME,
  change_type TINYINT,
  status TINYINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE doc_forum (
  id BIGINT NOT NULL PRIMARY KEY,
  doc_resource_id BIGINT,
  parent_forum_id BIGINT,
  create_user_id BIGINT,
  create_time DATETIME,
  body TEXT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE doc_mime_type (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  icon VARCHAR(255),
  format_type BIGINT,
  order_num INT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE doc_type (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE doc_ranking (
  id BIGINT NOT NULL PRIMARY KEY,
  integral_level VARCHAR(255),
  medal VARCHAR(255),
  medal_icon VARCHAR(255),
  min_score DOUBLE,
  max_score DOUBLE,
  ranking INT,
  description TEXT,
  create_time DATETIME
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE doc_ranking_use (
  id BIGINT NOT NULL PRIMARY KEY,
  user_id BIGINT,
  create_time DATETIME,
  doc_resources_id BIGINT,
  ranking_type VARCHAR(255),
  unit_id BIGINT,
  ranking_score DOUBLE
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE doc_storage_space (
  id BIGINT NOT NULL PRIMARY KEY,
  user_id BIGINT,
  total_space_size BIGINT,
  used_space_size BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE doc_metadata (
  id BIGINT NOT NULL PRIMARY KEY,
  doc_resource_id BIGINT,
  reference1 BIGINT,
  date1 DATETIME
) DEFAULT CHARSET=utf8mb4;
INSERT INTO doc_type (id, name) VALUES
  (1, 'doc.contenttype.collaboration'),
  (2, 'doc.contenttype.edoc'),
  (3, 'doc.contenttype.meeting'),
  (4, 'doc.contenttype.bulletin'),
  (5, 'doc.contenttype.news'),
  (6, 'doc.contenttype.bbs'),
  (7, 'doc.contenttype.inquiry'),
  (8, 'doc.contenttype.plan'),
  (9, 'doc.contenttype.form'),
  (10, 'doc.contenttype.info'),
  (21, 'doc.contenttype.wenjian'),
  (31, 'doc.contenttype.folder'),
  (40, 'doc.contenttype.mydoc'),
  (51, 'doc.contenttype.link');
INSERT INTO doc_mime_type (id, name, icon, format_type, order_num) VALUES
  (1, 'doc.contenttype.collaboration', 'collaboration.gif', 0, 1),
  (2, 'doc.contenttype.edoc', 'edoc.gif', 0, 2),
  (3, 'doc.contenttype.meeting', 'meeting.gif', 0, 3),
  (4, 'doc.contenttype.bulletin', 'bulletin.gif', 0, 4),
  (5, 'doc.contenttype.news', 'news.gif', 0, 5),
  (6, 'doc.contenttype.bbs', 'bbs.gif', 0, 6),
  (7, 'doc.contenttype.inquiry', 'inquiry.gif', 0, 7),
  (8, 'doc.contenttype.plan', 'plan.gif', 0, 8),
  (9, 'doc.contenttype.form', 'form.gif', 0, 9),
  (10, 'doc.contenttype.info', 'info.gif', 0, 10),
  (22, 'doc.mimetype.html', 'html.gif', 22, 22),
  (31, 'doc.contenttype.folder', 'folder_close.gif|folder_open.gif', 0, 0),
  (40, 'doc.contenttype.mydoc', 'folder_close.gif|folder_open.gif', 0, 0),
  (51, 'doc.contenttype.link', 'link.gif', 0, 51),
  (100, 'doc.mimetype.file', 'file.gif', 21, 100),
  (101, 'doc.mimetype.word', 'doc.gif', 21, 101),
  (102, 'doc.mimetype.excel', 'xls.gif', 21, 102),
  (103, 'doc.mimetype.ppt', 'ppt.gif', 21, 103),
  (104, 'doc.mimetype.pdf', 'pdf.gif', 21, 104),
  (105, 'doc.mimetype.image', 'image.gif', 21, 105),
  (106, 'doc.mimetype.text', 'txt.gif', 21, 106);
INSERT INTO doc_ranking (id, integral_level, medal, medal_icon, min_score, max_score, ranking, create_time) VALUES
  (1, '1', 'doc.knowledge.medal.1', 'medal1.png', -10000, 50, 1, NOW()),
  (2, '2', 'doc.knowledge.medal.2', 'medal2.png', 50, 500, 2, NOW()),
  (3, '3', 'doc.knowledge.medal.3', 'medal3.png', 500, 1000, 3, NOW()),
  (4, '4', 'doc.knowledge.medal.4', 'medal4.png', 1000, 2500, 4, NOW()),
  (5, '5', 'doc.knowledge.medal.5', 'medal5.png', 2500, 5000, 5, NOW()),
  (6, '6', 'doc.knowledge.medal.6', 'medal6.png', 5000, 9000, 6, NOW()),
  (7, '7', 'doc.knowledge.medal.7', 'medal7.png', 9000, 12000, 7, NOW()),
  (8, '8', 'doc.knowledge.medal.8', 'medal8.png', 12000, 15000, 8, NOW()),
  (9, '9', 'doc.knowledge.medal.9', 'medal9.png', 15000, 25000, 9, NOW()),
  (10, '10', 'doc.knowledge.medal.10', 'medal10.png', 25000, -10000, 10, NOW());
ALTER TABLE project_summary ADD COLUMN project_type_id BIGINT NULL, ADD COLUMN manager_id BIGINT NULL;
CREATE TABLE project_type (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  account_id BIGINT
) DEFAULT CHARSET=utf8mb4;

-- imo: the id mapper (guidMapper, GuidMapperImpl): the program's ids beside an outside system's, by type
-- (the accounts and departments chosen for the IMO and GKE links: before.account.imo, before.department.gke, ...)
CREATE TABLE v3x_guid_mapper (
  id BIGINT NOT NULL PRIMARY KEY,
  local_id BIGINT,
  guid VARCHAR(255),
  type VARCHAR(100),
  update_time DATETIME,
  KEY idx_v3x_guid_mapper_local (local_id, type),
  KEY idx_v3x_guid_mapper_guid (guid, type)
) DEFAULT CHARSET=utf8mb4;

-- news: the writers and managers of a news type, the comments and replies of a news item, its reads
CREATE TABLE news_type_managers (
  id BIGINT NOT NULL PRIMARY KEY,
  type_id BIGINT,
  manager_id BIGINT,
  order_num INT,
  ext1 VARCHAR(50),
  ext2 VARCHAR(50)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE news_reply (
  id BIGINT NOT NULL PRIMARY KEY,
  news_id BIGINT,
  to_reply_id BIGINT,
  replay_title VARCHAR(255),
  replay_content LONGTEXT,
  from_member_id BIGINT,
  to_member_id BIGINT,
  create_date DATETIME,
  update_date DATETIME,
  state INT,
  reply_type INT,
  delete_flag INT,
  praise LONGTEXT,
  praise_sum INT,
  secret_flag INT,
  reply_from VARCHAR(50)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE news_read (
  id BIGINT NOT NULL PRIMARY KEY,
  news_id BIGINT,
  manager_id BIGINT,
  read_flag TINYINT(1),
  read_date DATETIME,
  account_id BIGINT
) DEFAULT CHARSET=utf8mb4;

-- meeting: meetings, applications and their approvers, conferees, replies, comments, types, series, resources, templates,
-- summaries with their scopes and auditors, meeting rooms with their bookings and times, public resources, office admin settings
CREATE TABLE mt_meeting (
  id BIGINT NOT NULL PRIMARY KEY,
  title VARCHAR(500),
  meeting_type_id BIGINT,
  meeting_type VARCHAR(20),
  emcee_id BIGINT,
  recorder_id BIGINT,
  begin_date DATETIME,
  end_date DATETIME,
  create_date DATETIME,
  create_user BIGINT,
  update_date DATETIME,
  update_user BIGINT,
  remind_flag BIT,
  before_time INT,
  data_format VARCHAR(50),
  content LONGTEXT,
  has_attachments BIT,
  state INT,
  account_id BIGINT,
  conferees TEXT,
  leader TEXT,
  mt_title VARCHAR(500),
  attender VARCHAR(500),
  tel VARCHAR(255),
  notice TEXT,
  plan TEXT,
  project_id BIGINT,
  template_id BIGINT,
  ext1 VARCHAR(255),
  ext2 VARCHAR(255),
  ext3 VARCHAR(255),
  meet_place VARCHAR(500),
  room BIGINT,
  room_state INT,
  record_state INT,
  record_id BIGINT,
  is_delete VARCHAR(10),
  is_edit VARCHAR(10),
  impart TEXT,
  periodicity_info_id BIGINT,
  periodicity_info_id2 BIGINT,
  single_modify_date VARCHAR(30),
  is_first_not_display BIT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mt_meeting_app (
  id BIGINT NOT NULL PRIMARY KEY,
  title VARCHAR(500),
  meeting_type_id BIGINT,
  meeting_type VARCHAR(20),
  emcee_id BIGINT,
  recorder_id BIGINT,
  begin_date DATETIME,
  end_date DATETIME,
  create_date DATETIME,
  create_user BIGINT,
  update_date DATETIME,
  update_user BIGINT,
  remind_flag BIT,
  before_time INT,
  data_format VARCHAR(50),
  content LONGTEXT,
  has_attachments BIT,
  state INT,
  account_id BIGINT,
  conferees TEXT,
  leader TEXT,
  mt_title VARCHAR(500),
  attender VARCHAR(500),
  tel VARCHAR(255),
  notice TEXT,
  plan TEXT,
  project_id BIGINT,
  template_id BIGINT,
  ext1 VARCHAR(255),
  ext2 VARCHAR(255),
  ext3 VARCHAR(255),
  approve_state INT,
  approves TEXT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mt_app_perm (
  id BIGINT NOT NULL PRIMARY KEY,
  meeting_id BIGINT,
  user_id BIGINT,
  agree_flag INT,
  suggestion TEXT,
  approve_date DATETIME,
  ext1 VARCHAR(255),
  ext2 VARCHAR(255),
  delflag INT,
  count INT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mt_conferee (
  id BIGINT NOT NULL PRIMARY KEY,
  conferee_id BIGINT,
  conferee_type VARCHAR(50),
  sort_id INT,
  meeting_id BIGINT,
  type INT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mt_reply (
  id BIGINT NOT NULL PRIMARY KEY,
  user_id BIGINT,
  meeting_id BIGINT,
  feedback_flag INT,
  feedback TEXT,
  read_date DATETIME,
  ext1 VARCHAR(255),
  ext2 VARCHAR(255),
  look_state INT,
  look_time DATETIME,
  type VARCHAR(50),
  source VARCHAR(50)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mt_comment (
  id BIGINT NOT NULL PRIMARY KEY,
  create_user_id BIGINT,
  content TEXT,
  create_date DATETIME,
  reply_id BIGINT,
  meeting_id BIGINT,
  proxy_id VARCHAR(255),
  show_to_id VARCHAR(20),
  is_hidden BIT,
  source VARCHAR(50)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mt_type (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  account_id BIGINT,
  content VARCHAR(255),
  create_time DATETIME,
  create_user_id BIGINT,
  delflag INT,
  sort_id INT,
  state INT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mt_type_content_history (
  id BIGINT NOT NULL PRIMARY KEY,
  meeting_id BIGINT,
  meeting_type_id BIGINT,
  content VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mt_periodicity_info (
  id BIGINT NOT NULL PRIMARY KEY,
  periodicity_type INT,
  scope VARCHAR(20),
  start_date DATETIME,
  end_date DATETIME
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mt_resources (
  id BIGINT NOT NULL PRIMARY KEY,
  meeting_id BIGINT,
  resource_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mt_template (
  id BIGINT NOT NULL PRIMARY KEY,
  template_name VARCHAR(255),
  create_user BIGINT,
  create_date DATETIME,
  meeting_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mt_template_user (
  id BIGINT NOT NULL PRIMARY KEY,
  template_id BIGINT,
  user_id BIGINT,
  user_type VARCHAR(50)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mt_content_template (
  id BIGINT NOT NULL PRIMARY KEY,
  template_name VARCHAR(255),
  shared_flag BIT,
  content LONGTEXT,
  template_format VARCHAR(50),
  template_type VARCHAR(20),
  user_id BIGINT,
  create_user BIGINT,
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mt_summary_template (
  id BIGINT NOT NULL PRIMARY KEY,
  template_name VARCHAR(255),
  meeting_id BIGINT,
  content LONGTEXT,
  description TEXT,
  create_user BIGINT,
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mt_summary (
  id BIGINT NOT NULL PRIMARY KEY,
  meeting_id BIGINT,
  is_audit BIT,
  data_format VARCHAR(50),
  content LONGTEXT,
  conferees TEXT,
  auditors TEXT,
  create_date DATETIME,
  create_user BIGINT,
  update_date DATETIME,
  update_user BIGINT,
  state INT,
  account_id BIGINT,
  has_attachments BIT,
  is_delete BIT,
  mt_name VARCHAR(500),
  mt_title VARCHAR(500),
  mt_begin_date DATETIME,
  mt_end_date DATETIME,
  mt_room_name VARCHAR(500),
  mt_type_name VARCHAR(255),
  mt_create_user BIGINT,
  audit_num INT,
  meeting_type VARCHAR(20),
  emcee VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mt_summary_scope (
  id BIGINT NOT NULL PRIMARY KEY,
  business_id BIGINT,
  business_type INT,
  entity_id BIGINT,
  is_delete BIT,
  sort_id INT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mt_summary_auditor (
  id BIGINT NOT NULL PRIMARY KEY,
  business_id BIGINT,
  business_type INT,
  recieve_date DATETIME,
  auditor_id BIGINT,
  state INT,
  is_delete BIT,
  opinion TEXT,
  audit_date DATETIME,
  read_date DATETIME,
  ext1 VARCHAR(255),
  ext2 VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mr_meetingroom (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  per_id BIGINT,
  account_id BIGINT,
  need_app INT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mr_meetingroom_app (
  id BIGINT NOT NULL PRIMARY KEY,
  meeting_room_id BIGINT,
  meeting_id BIGINT,
  per_id BIGINT,
  department_id BIGINT,
  app_datetime DATETIME,
  start_datetime DATETIME,
  end_datetime DATETIME,
  description TEXT,
  status INT,
  is_first_not_display BIT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE mr_meetingroom_record (
  id BIGINT NOT NULL PRIMARY KEY,
  meeting_room_id BIGINT,
  meeting_id BIGINT,
  app_id BIGINT,
  start_datetime DATETIME,
  end_datetime DATETIME
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE public_resource (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  type VARCHAR(50),
  description TEXT,
  account_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE public_resource_ipp (
  id BIGINT NOT NULL PRIMARY KEY,
  resource_id BIGINT,
  application_id BIGINT,
  begin_date DATETIME,
  end_date DATETIME
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE m_admin_setting (
  admin BIGINT NOT NULL,
  mngdep_id VARCHAR(50) NOT NULL,
  admin_model VARCHAR(20) NOT NULL,
  account_id BIGINT,
  domain_id BIGINT,
  PRIMARY KEY (admin, mngdep_id, admin_model)
) DEFAULT CHARSET=utf8mb4;
-- the role of the meeting-room admins, which every new account gets (OrgConstants.Role_NAME)
INSERT INTO v3x_metadata_item (id, name, label, item_value, sort, description, is_system, is_ref, state, output_switch, metadata_id,
  parent_id, root_id, level_num)
VALUES (730115, 'organization_account_role', 'MeetingRoomAdmin', 'MeetingRoomAdmin', 15, '', 1, 0, 1, 0, 7301, NULL, NULL, 0);

-- bulletin: the writers and managers of the boards, the publish scopes of the bulletins and who read them
CREATE TABLE bul_type_managers (
  id BIGINT NOT NULL PRIMARY KEY,
  type_id BIGINT,
  manager_id BIGINT,
  order_num INT,
  ext1 VARCHAR(50),
  ext2 VARCHAR(50),
  KEY idx_bul_type_managers_type (type_id)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE bul_publish_scope (
  id BIGINT NOT NULL PRIMARY KEY,
  bul_data_id BIGINT,
  user_type VARCHAR(50),
  user_id BIGINT,
  KEY idx_bul_publish_scope_data (bul_data_id)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE bul_read (
  id BIGINT NOT NULL PRIMARY KEY,
  bulletin_id BIGINT,
  manager_id BIGINT,
  read_flag TINYINT(1),
  account_id BIGINT,
  KEY idx_bul_read_bulletin (bulletin_id, manager_id)
) DEFAULT CHARSET=utf8mb4;
-- the text of the notice board sections (Notice, NoticeManagerImpl)
CREATE TABLE v3x_notice (
  id BIGINT NOT NULL PRIMARY KEY,
  param_name VARCHAR(255),
  param_value LONGTEXT,
  board_id BIGINT,
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

-- inquiry: the members' affairs of the published surveys; the survey's space type is a number
-- (SpaceType's ordinal, as its affairs and types hold it) and an option names its question
CREATE TABLE inquiry_affair (
  id BIGINT NOT NULL PRIMARY KEY,
  member_id BIGINT,
  account_id BIGINT,
  department_id BIGINT,
  post_id BIGINT,
  subject VARCHAR(255),
  sender_id BIGINT,
  create_date DATETIME,
  object_id BIGINT,
  type_id BIGINT,
  space_type INT,
  space_id BIGINT,
  state INT,
  sub_state INT,
  is_delete INT,
  vote_date DATETIME,
  KEY idx_inquiry_affair_member (member_id),
  KEY idx_inquiry_affair_object (object_id)
) DEFAULT CHARSET=utf8mb4;
ALTER TABLE inquiry_surveybasic MODIFY space_type INT NULL;
ALTER TABLE inquiry_subsurveyitem ADD subsurvey_id BIGINT NULL;

-- office: office administration (010_rentedex apps/office: zhbg_* of assets, cars, books and stock; the office
-- workflow templates; wf_process_templete of the workflow stand-in). The statistics SQL names the ctp organization
-- tables org_unit and org_member: views of the departments and accounts, and of the members, of this model.
CREATE TABLE zhbg_asset_apply (
  id BIGINT NOT NULL PRIMARY KEY,
  process_id BIGINT,
  case_id BIGINT,
  start_member_id BIGINT,
  start_department_id BIGINT,
  star_account_id BIGINT,
  state INT,
  apply_user BIGINT,
  apply_dept BIGINT,
  use_start_time DATETIME,
  use_end_time DATETIME,
  is_often TINYINT(1),
  asset_info_id BIGINT,
  apply_amount INT,
  apply_desc VARCHAR(4000),
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_asset_handle_log (
  id BIGINT NOT NULL PRIMARY KEY,
  asset_apply_id BIGINT,
  type INT,
  handle_user BIGINT,
  handle_time DATETIME,
  amount INT,
  handle_desc VARCHAR(4000)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_auto_apply (
  id BIGINT NOT NULL PRIMARY KEY,
  process_id BIGINT,
  case_id BIGINT,
  start_member_id BIGINT,
  wf_template_account_id BIGINT,
  start_department_id BIGINT,
  star_account_id BIGINT,
  state INT,
  apply_user BIGINT,
  apply_date DATETIME,
  apply_dept BIGINT,
  apply_user_phone VARCHAR(255),
  apply_origin VARCHAR(255),
  passenger VARCHAR(255),
  passenger_num INT,
  apply_outtime DATETIME,
  apply_backtime DATETIME,
  apply_dep VARCHAR(255),
  apply_des VARCHAR(255),
  apply_memo VARCHAR(4000),
  apply_depart_type VARCHAR(255),
  apply_auto_id BIGINT,
  self_driving TINYINT(1),
  msg_to_passenger INT,
  msg_to_driver INT,
  apply_driver BIGINT,
  apply_driver_phone VARCHAR(255),
  dispatch_opinion VARCHAR(4000),
  real_outtime DATETIME,
  real_backtime DATETIME,
  outmileage INT,
  back_mileage INT,
  travel_mileage INT,
  fuel_price DOUBLE,
  road_price DOUBLE,
  parking_fee DOUBLE,
  card_fee DOUBLE,
  cash_fee DOUBLE,
  washes_fee DOUBLE,
  other_fee DOUBLE,
  back_memo VARCHAR(4000),
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_auto_driver (
  id BIGINT NOT NULL PRIMARY KEY,
  member_type INT,
  member_id BIGINT,
  member_name VARCHAR(255),
  phone_number VARCHAR(255),
  receive_date DATETIME,
  license_type VARCHAR(255),
  valid_start_date DATETIME,
  valid_end_date DATETIME,
  create_date DATETIME,
  update_date DATETIME,
  state INT,
  create_user BIGINT,
  update_user BIGINT,
  account_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_auto_info (
  id BIGINT NOT NULL PRIMARY KEY,
  auto_num VARCHAR(255),
  auto_type VARCHAR(255),
  category_id BIGINT,
  auto_brand VARCHAR(255),
  auto_model VARCHAR(255),
  auto_pernum INT,
  auto_fuel_card VARCHAR(255),
  auto_engine VARCHAR(255),
  auto_identifier VARCHAR(255),
  buy_date DATETIME,
  buy_price DOUBLE,
  ave_fuel_consump DOUBLE,
  ave_fuel_cost DOUBLE,
  auto_manager VARCHAR(4000),
  auto_driver BIGINT,
  auto_memo VARCHAR(4000),
  create_date DATETIME,
  update_date DATETIME,
  state INT,
  auto_fuel_num VARCHAR(255),
  auto_image BIGINT,
  create_user BIGINT,
  update_user BIGINT,
  account_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_auto_repair (
  id BIGINT NOT NULL PRIMARY KEY,
  auto_info_id BIGINT,
  member_id BIGINT,
  repair_time DATETIME,
  retrieval_time DATETIME,
  repair_plant VARCHAR(255),
  repair_fee DOUBLE,
  repair_type INT,
  maintenance_mileage INT,
  next_maintenance_mileage INT,
  next_maintenance_date DATETIME,
  repair_project VARCHAR(255),
  repair_remarks VARCHAR(255),
  create_date DATETIME,
  update_date DATETIME,
  create_user BIGINT,
  update_user BIGINT,
  account_id BIGINT,
  state INT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_auto_safety (
  id BIGINT NOT NULL PRIMARY KEY,
  auto_info_id BIGINT,
  policy_num VARCHAR(255),
  insure_date DATETIME,
  exp_date DATETIME,
  insuer_type VARCHAR(255),
  insure_amount DOUBLE,
  insure_company VARCHAR(255),
  member_id BIGINT,
  insure_remark VARCHAR(4000),
  create_date DATETIME,
  update_date DATETIME,
  create_user BIGINT,
  update_user BIGINT,
  account_id BIGINT,
  state INT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_book_apply (
  id BIGINT NOT NULL PRIMARY KEY,
  book_id BIGINT,
  apply_user BIGINT,
  apply_dept BIGINT,
  start_date DATETIME,
  end_date DATETIME,
  apply_desc VARCHAR(4000),
  apply_total INT,
  re_new_time INT,
  book_apply_state INT,
  lend_date DATETIME,
  reback_date DATETIME,
  create_date DATETIME,
  update_date DATETIME,
  apply_account_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_book_house (
  id BIGINT NOT NULL PRIMARY KEY,
  house_name VARCHAR(255),
  house_manager VARCHAR(4000),
  borrow_days INT,
  alert_days INT,
  renew_times INT,
  create_date DATETIME,
  update_date DATETIME,
  create_user BIGINT,
  update_user BIGINT,
  account_id BIGINT,
  state INT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_book_house_scope (
  id BIGINT NOT NULL PRIMARY KEY,
  book_house_id BIGINT,
  user_id BIGINT,
  user_type VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_office_template (
  id BIGINT NOT NULL PRIMARY KEY,
  subject VARCHAR(255),
  sub_app INT,
  workflow_id BIGINT,
  account_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_stock_apply (
  id BIGINT NOT NULL PRIMARY KEY,
  process_id BIGINT,
  case_id BIGINT,
  start_member_id BIGINT,
  start_department_id BIGINT,
  start_account_id BIGINT,
  state INT,
  apply_user BIGINT,
  apply_date DATETIME,
  apply_dept BIGINT,
  apply_desc VARCHAR(4000),
  apply_total DOUBLE,
  grant_user_id BIGINT,
  grant_opinion VARCHAR(4000),
  grant_time DATETIME,
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_stock_grant_record (
  id BIGINT NOT NULL PRIMARY KEY,
  stock_apply_id BIGINT,
  stock_info_id BIGINT,
  apply_amount INT,
  grant_amount INT,
  grant_state INT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_asset_audit (
  id BIGINT NOT NULL PRIMARY KEY,
  apply_id BIGINT,
  member_id BIGINT,
  agent_id BIGINT,
  audit_date DATETIME,
  audit_attitude INT,
  audit_opinion VARCHAR(4000)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_asset_house (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  manager VARCHAR(4000),
  state INT,
  create_date DATETIME,
  create_user BIGINT,
  update_date DATETIME,
  update_user BIGINT,
  account_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_asset_house_scope (
  id BIGINT NOT NULL PRIMARY KEY,
  asset_house_id BIGINT,
  user_id BIGINT,
  user_type VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_asset_info (
  id BIGINT NOT NULL PRIMARY KEY,
  asset_house_id BIGINT,
  asset_num VARCHAR(255),
  asset_name VARCHAR(255),
  asset_type VARCHAR(255),
  asset_brand VARCHAR(255),
  asset_model VARCHAR(255),
  asset_desc VARCHAR(4000),
  asset_memo VARCHAR(4000),
  buy_date DATETIME,
  buy_price DOUBLE,
  current_count INT,
  state INT,
  create_date DATETIME,
  create_user BIGINT,
  update_date DATETIME,
  update_user BIGINT,
  account_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_auto_audit (
  id BIGINT NOT NULL PRIMARY KEY,
  apply_id BIGINT,
  member_id BIGINT,
  agent_id BIGINT,
  audit_date DATETIME,
  audit_attitude INT,
  audit_opinion VARCHAR(4000)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_auto_category (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  state INT,
  create_date DATETIME,
  create_user BIGINT,
  update_date DATETIME,
  update_user BIGINT,
  account_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_auto_category_scope (
  id BIGINT NOT NULL PRIMARY KEY,
  category_id BIGINT,
  user_id BIGINT,
  user_type VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_auto_illegal (
  id BIGINT NOT NULL PRIMARY KEY,
  auto_info_id BIGINT,
  auto_driver_id BIGINT,
  illegal_date DATETIME,
  illegal_addr VARCHAR(255),
  illegal_action VARCHAR(255),
  illegal_content VARCHAR(4000),
  money INT,
  mark INT,
  deal_state INT,
  illegal_flag INT,
  state INT,
  create_date DATETIME,
  create_user BIGINT,
  update_date DATETIME,
  update_user BIGINT,
  account_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_auto_inspection (
  id BIGINT NOT NULL PRIMARY KEY,
  auto_info_id BIGINT,
  member_id BIGINT,
  inspection_date DATETIME,
  exp_date DATETIME,
  inspection_fee DOUBLE,
  inspection_addr VARCHAR(255),
  remark VARCHAR(4000),
  create_date DATETIME,
  create_user BIGINT,
  update_date DATETIME,
  update_user BIGINT,
  account_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_auto_remind (
  id BIGINT NOT NULL PRIMARY KEY,
  remind_date_inspection INT,
  remind_date_license INT,
  remind_date_repair INT,
  remind_date_safety INT,
  remind_mil_repair INT,
  create_date DATETIME,
  create_user BIGINT,
  update_date DATETIME,
  update_user BIGINT,
  account_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_book_audit (
  id BIGINT NOT NULL PRIMARY KEY,
  apply_id BIGINT,
  member_id BIGINT,
  audit_date DATETIME,
  audit_attitude INT,
  audit_state INT,
  audit_opinion VARCHAR(4000)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_book_info (
  id BIGINT NOT NULL PRIMARY KEY,
  house_id BIGINT,
  book_num VARCHAR(255),
  book_name VARCHAR(255),
  book_type VARCHAR(255),
  book_category VARCHAR(255),
  book_author VARCHAR(255),
  book_publisher VARCHAR(255),
  book_publish_time DATETIME,
  book_price DOUBLE,
  book_summary VARCHAR(4000),
  book_count INT,
  book_unit VARCHAR(255),
  book_state INT,
  book_image BIGINT,
  memo VARCHAR(4000),
  create_date DATETIME,
  create_user BIGINT,
  update_date DATETIME,
  update_user BIGINT,
  account_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_stock_audit (
  id BIGINT NOT NULL PRIMARY KEY,
  apply_id BIGINT,
  member_id BIGINT,
  agent_id BIGINT,
  audit_date DATETIME,
  audit_attitude INT,
  audit_opinion VARCHAR(4000)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_stock_house (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  manager VARCHAR(4000),
  state INT,
  create_date DATETIME,
  create_user BIGINT,
  update_date DATETIME,
  update_user BIGINT,
  account_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_stock_house_scope (
  id BIGINT NOT NULL PRIMARY KEY,
  stock_house_id BIGINT,
  user_id BIGINT,
  user_type VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_stock_info (
  id BIGINT NOT NULL PRIMARY KEY,
  stock_house_id BIGINT,
  stock_num VARCHAR(255),
  stock_name VARCHAR(255),
  stock_type VARCHAR(255),
  stock_model VARCHAR(255),
  stock_unit VARCHAR(255),
  stock_price DOUBLE,
  stock_count INT,
  min_count INT,
  warn_flag INT,
  buy_date DATETIME,
  state INT,
  create_date DATETIME,
  create_user BIGINT,
  update_date DATETIME,
  update_user BIGINT,
  account_id BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE zhbg_stock_record (
  id BIGINT NOT NULL PRIMARY KEY,
  stock_info_id BIGINT,
  in_count INT,
  buy_price DOUBLE,
  buy_date DATETIME,
  create_date DATETIME,
  create_user BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE wf_process_templete (
  id BIGINT NOT NULL PRIMARY KEY,
  app_name VARCHAR(255),
  process_name VARCHAR(255),
  workflow TEXT,
  workflow_rule TEXT,
  create_user BIGINT
) DEFAULT CHARSET=utf8mb4;
CREATE VIEW org_unit AS
  SELECT id, name, org_account_id, 'Department' AS type, is_internal, is_deleted, enabled AS is_enable FROM v3x_org_department
  UNION ALL
  SELECT id, name, org_account_id, 'Account' AS type, 1 AS is_internal, is_deleted, enabled AS is_enable FROM v3x_org_account;
CREATE VIEW org_member AS
  SELECT id, name, org_account_id, org_department_id, is_internal, is_deleted, enabled AS is_enable FROM v3x_org_member;
-- the roles of the office admins and drivers, which every new account gets (OrgConstants.Role_NAME)
INSERT INTO v3x_metadata_item (id, name, label, item_value, sort, description, is_system, is_ref, state, output_switch, metadata_id,
  parent_id, root_id, level_num)
VALUES (730110, 'organization_account_role', 'AssetsAdmin', 'AssetsAdmin', 10, '', 1, 0, 1, 0, 7301, NULL, NULL, 0),
       (730111, 'organization_account_role', 'BooksAdmin', 'BooksAdmin', 11, '', 1, 0, 1, 0, 7301, NULL, NULL, 0),
       (730112, 'organization_account_role', 'CarsAdmin', 'CarsAdmin', 12, '', 1, 0, 1, 0, 7301, NULL, NULL, 0),
       (730113, 'organization_account_role', 'CarsDriver', 'CarsDriver', 13, '', 1, 0, 1, 0, 7301, NULL, NULL, 0),
       (730114, 'organization_account_role', 'StocksAdmin', 'StocksAdmin', 14, '', 1, 0, 1, 0, 7301, NULL, NULL, 0);
-- the office's enumerations (EnumNameEnum), read by program code: the ids of the stock, asset and book types are the
-- tree roots the code compares (2611, 2621, 2631); item values of the car types and natures as AutoInfoPO.autoType
-- and AutoApplyPO.applyDepartType name them
SET NAMES utf8mb4;
INSERT INTO ctp_enum (id, program_code, enumname, org_account_id, parent_id, enumtype, sortnumber)
VALUES (2611, 'office_stock_type', '用品分类', NULL, 0, '1', '1'),
       (2621, 'office_asset_type', '设备类型', NULL, 0, '1', '2'),
       (2631, 'office_book_type', '图书资料分类', NULL, 0, '1', '3'),
       (2641, 'office_auto_type', '车辆类型', NULL, 0, '1', '4'),
       (2651, 'office_auto_nature', '用车性质', NULL, 0, '1', '5');
INSERT INTO ctp_enum_item (id, ref_enumid, parent_id, enumvalue, showvalue, output_switch, state, sortnumber, level_num)
VALUES (261101, 2611, 0, '1', '办公文具', 1, 1, 1, '1'),
       (261102, 2611, 0, '2', '办公耗材', 1, 1, 2, '1'),
       (262101, 2621, 0, '1', '办公设备', 1, 1, 1, '1'),
       (262102, 2621, 0, '2', '办公家具', 1, 1, 2, '1'),
       (263101, 2631, 0, '1', '社会科学', 1, 1, 1, '1'),
       (263102, 2631, 0, '2', '自然科学', 1, 1, 2, '1'),
       (264101, 2641, 0, '1', '有驾驶', 1, 1, 1, '1'),
       (264102, 2641, 0, '2', '无驾驶', 1, 1, 2, '1'),
       (264103, 2641, 0, '3', '自有车', 1, 1, 3, '1'),
       (265101, 2651, 0, '1', '3天内返回调度管理员车队所在地', 1, 1, 1, '1'),
       (265102, 2651, 0, '2', '3天内不会返回调度管理员车队所在地', 1, 1, 2, '1');

-- bbs: the forum (008_rentedex, 010_rentedex v3x/bbs): the rights on its boards (V3xBbsBoardAuth: managers, who may post,
-- who may reply) and who has read which article (BbsRead)
CREATE TABLE v3x_bbs_board_auth (
  id BIGINT NOT NULL PRIMARY KEY,
  board_id BIGINT NULL,
  module_type VARCHAR(255) NULL,
  module_id BIGINT NULL,
  auth_type INT NULL,
  KEY idx_bbs_board_auth_board (board_id)
) DEFAULT CHARSET=utf8mb4;
CREATE TABLE v3x_bbs_read (
  id BIGINT NOT NULL PRIMARY KEY,
  bbs_id BIGINT NULL,
  user_id BIGINT NULL,
  create_time DATETIME NULL,
  KEY idx_bbs_read_user (user_id, bbs_id)
) DEFAULT CHARSET=utf8mb4;

-- the working time settings of the plugin worktimeset (WorkTimeSetManagerImpl): an account's current
-- setting (no year) and the copies the year-end job saved for a year
CREATE TABLE v3x_worktime_currency (
  id BIGINT NOT NULL PRIMARY KEY,
  org_account_id BIGINT NULL,
  year INT NULL,
  am_work_time_begin_time VARCHAR(5) NULL,
  KEY idx_worktime_currency_account (org_account_id, year)
) DEFAULT CHARSET=utf8mb4;
-- the root account's roles, as a new account gets them (OrgManagerImpl.addAccountInitialRole): the account roles (bond 1)
-- and the department roles (bond 2) of the metadata
INSERT INTO v3x_org_role (id, name, org_account_id, enabled, is_deleted, sort_id, status, create_time, update_time, code,
  description, type, bond)
SELECT id, item_value, 670869647114347, 1, 0, sort, 1, NOW(), NOW(), '', '', 1, IF(metadata_id = 7301, 1, 2) FROM v3x_metadata_item
  WHERE metadata_id IN (7301, 7302);
