#!/usr/bin/env bash
# Installs MariaDB (and Xvfb, for the client dialogs' tests) from Debian's packages if missing,
# starts it, creates the databases, the app's user and the sequence-number table. Safe to run again.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v mariadbd >/dev/null 2>&1 || ! command -v xvfb-run >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server xvfb xauth >/dev/null
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  service mariadb start >/dev/null || (mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld && (mysqld_safe >/dev/null 2>&1 &))
  for i in $(seq 1 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS stfoa DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS bssonline DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'britenor'@'localhost' IDENTIFIED BY 'britenor';
GRANT ALL PRIVILEGES ON stfoa.* TO 'britenor'@'localhost';
GRANT ALL PRIVILEGES ON bssonline.* TO 'britenor'@'localhost';
FLUSH PRIVILEGES;
CREATE TABLE IF NOT EXISTS stfoa.oa_tbl_sequence (
  TableName varchar(64) NOT NULL,
  ColumnName varchar(64) NOT NULL,
  Head varchar(32) NOT NULL,
  CurrentValue bigint NOT NULL,
  PRIMARY KEY (TableName, ColumnName, Head)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
SQL
