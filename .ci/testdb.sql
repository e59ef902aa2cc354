-- The tests' database on the local PostgreSQL server: a role, a database and small tables.
SET client_min_messages = warning;
DROP DATABASE IF EXISTS seismic_test;
DROP ROLE IF EXISTS seismic;
CREATE ROLE seismic LOGIN PASSWORD 'seismic';
CREATE DATABASE seismic_test OWNER seismic;
\connect seismic_test
SET ROLE seismic;
-- values by key, for the imputation
CREATE TABLE samples (key double precision, value double precision, note text);
INSERT INTO samples VALUES (1.0, 10.5, 'a'), (2.2, 22.5, 'b'), (5.0, 50.5, NULL);
-- scattered points with a smooth value, for the variograms
CREATE TABLE points (x double precision, y double precision, value double precision);
INSERT INTO points SELECT (i * 37 % 101) * 10.0, (i * 53 % 97) * 10.0,
    100.0 * sin((i * 37 % 101) / 20.0) + 50.0 * cos((i * 53 % 97) / 15.0) FROM generate_series(1, 200) AS i;
-- links between shot and receiver stations
CREATE TABLE links (shot integer, receiver integer);
INSERT INTO links VALUES (1, 1), (1, 2), (2, 2);
