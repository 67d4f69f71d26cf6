-- 021_dee - 024_dee: data exchange engine
CREATE TABLE dee_log (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  date VARCHAR(32),
  level VARCHAR(16),
  content TEXT,
  exception TEXT
);
