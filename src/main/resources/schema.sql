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

-- org2: the organization model (001_com/014_v3x: OrgManageDaoImpl, OrgCommonDaoImpl, InvalidEntityDAOImpl)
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
-- The root account (the group) that every account of the organization model hangs under.
INSERT INTO v3x_org_account (id, name, org_account_id, enabled, is_deleted, sort_id, status, create_time, update_time, code,
  decription, admin_email, admin_id, admin_name, alias, second_name, shortname, superior, is_root, level_scope,
  access_permission, group_shortname)
VALUES (670869647114347, 'Group', 670869647114347, 1, 0, 0, 1, NOW(), NOW(), 'group', '', '', -1, '', '', '', 'Group', -1, 1, -1,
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

-- p001b: logs (LogonLog, OperationLog, AppLog, ProcessLog, HisProcessLog)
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

-- p001b: database locks (Lock) and auto-increment numbers (AutoIncrement)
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

-- p001b: menus, security templates and their links (Menu, Security, SecurityMember, SecurityMenu, RoleMenu, MenuProfile, SpaceMenu)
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

-- org2: the queue of asynchronous tasks (001_com TaskQueueDAOBean; the organization cache queues its account reloads)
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
-- org2: the roles every new account gets (OrgManagerImpl.addAccountInitialRole reads them as metadata):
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

-- p001c: 001_com user messages (Ent_UserMessage, UserHistoryMessage, UserMessageConfig) and attachments (Attachment)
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
-- org2: the login names of the system and audit administrators (OrgManagerImpl.isAdministrator, getSystemAdmin, getAuditAdmin)
INSERT INTO v3x_config (id, config_category, config_category_name, config_item, config_value, config_description, config_type,
  ext_config_value, create_date, modify_date, org_account_id)
VALUES (7401, 'v3xorg_system_admin_definition', '', 'system_login_name', 'system-admin', '', '', NULL, NOW(), NOW(), 1),
       (7402, 'v3xorg_audit_admin_definition', '', 'audit_login_name', 'audit-admin', '', '', NULL, NOW(), NOW(), 1);
-- org2: login names mapped to the accounts of an outside directory (LDAP/AD; UserMapperDaoImpl)
CREATE TABLE v3x_org_user_mapper (
  id BIGINT NOT NULL PRIMARY KEY,
  type VARCHAR(64),
  login_name VARCHAR(255),
  ex_login_name VARCHAR(255),
  ex_unit_code VARCHAR(1000)
) DEFAULT CHARSET=utf8mb4;

-- p001c: 001_com affairs (Affair) and their history (HisAffair)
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

-- p002: ctp stored files and enumerations (FileManager, EnumManager); attachments are p001c's v3x_attachment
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

-- p002: the bodies of the modules' objects (CtpContentAll, ctpMainbodyManager)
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
