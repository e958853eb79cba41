#!/bin/sh
# Stand-in for the MySQL server the program can switch to: installs MariaDB when it is missing,
# starts it in the background (no systemd needed) on localhost:3306 and prepares the database
# cftcard (utf8mb4) with the user cftcard, password cftcard. Run it as root: sh stubs/mariadb.sh
set -e
if ! command -v mysqld_safe >/dev/null || ! command -v mysqldump >/dev/null; then
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server mariadb-client >/dev/null
fi
if ! mysqladmin ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	[ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
	mysqld_safe --user=mysql >/dev/null 2>&1 &
	i=0
	until mysqladmin ping >/dev/null 2>&1; do
		i=$((i + 1)); [ $i -le 60 ] || { echo "MariaDB did not start" >&2; exit 1; }
		sleep 1
	done
fi
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS cftcard CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'cftcard'@'localhost' IDENTIFIED BY 'cftcard';
CREATE USER IF NOT EXISTS 'cftcard'@'127.0.0.1' IDENTIFIED BY 'cftcard';
GRANT ALL ON cftcard.* TO 'cftcard'@'localhost';
GRANT ALL ON cftcard.* TO 'cftcard'@'127.0.0.1';
SQL
