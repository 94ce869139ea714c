-- Time series database of hec.db (PostgreSQL). Load with: psql -d hec -f schema.sql
CREATE TABLE IF NOT EXISTS office (
  office_code   serial PRIMARY KEY,
  office_id     varchar(16) NOT NULL UNIQUE,
  long_name     varchar(80)
);

-- Users, with their series privileges in their office (READ = 1, WRITE = 2, summed) and state
-- (ACTIVE or LOCKED). Their privilege groups are per office.
CREATE TABLE IF NOT EXISTS db_user (
  user_id       varchar(64) PRIMARY KEY,
  office_code   integer NOT NULL REFERENCES office,
  privileges    integer NOT NULL DEFAULT 3,
  full_name     varchar(80),
  user_type     varchar(32),
  state         varchar(16) NOT NULL DEFAULT 'ACTIVE',
  comment       varchar(256)
);

CREATE TABLE IF NOT EXISTS user_group (
  user_id       varchar(64) NOT NULL REFERENCES db_user ON DELETE CASCADE,
  office_code   integer NOT NULL REFERENCES office,
  group_id      varchar(32) NOT NULL,
  PRIMARY KEY (user_id, office_code, group_id)
);

CREATE TABLE IF NOT EXISTS location (
  location_code    serial PRIMARY KEY,
  office_code      integer NOT NULL REFERENCES office,
  location_id      varchar(57) NOT NULL,
  location_kind    varchar(32),
  public_name      varchar(57),
  long_name        varchar(80),
  state_initial    varchar(2),
  county_name      varchar(40),
  time_zone_name   varchar(28),
  latitude         double precision,
  longitude        double precision,
  elevation        double precision,
  vertical_datum   varchar(16),
  description      varchar(512),
  UNIQUE (office_code, location_id)
);

-- A series id is Location.Parameter.ParameterType.Interval.Duration.Version.
CREATE TABLE IF NOT EXISTS ts_id (
  ts_code              serial PRIMARY KEY,
  office_code          integer NOT NULL REFERENCES office,
  location_code        integer NOT NULL REFERENCES location,
  cwms_ts_id           varchar(183) NOT NULL,
  units                varchar(16),
  interval_utc_offset  integer NOT NULL DEFAULT -2147483648,
  UNIQUE (office_code, cwms_ts_id)
);

CREATE TABLE IF NOT EXISTS ts_value (
  ts_code          integer NOT NULL REFERENCES ts_id ON DELETE CASCADE,
  date_time        timestamp NOT NULL,
  version_date     timestamp NOT NULL DEFAULT '1111-11-11',
  data_entry_date  timestamp NOT NULL DEFAULT now(),
  value            double precision,
  quality_code     integer NOT NULL DEFAULT 0,
  PRIMARY KEY (ts_code, date_time, version_date)
);

-- Groups of locations and of series, each within a category.
CREATE TABLE IF NOT EXISTS loc_group (
  loc_group_code  serial PRIMARY KEY,
  office_code     integer NOT NULL REFERENCES office,
  category_id     varchar(32) NOT NULL,
  group_id        varchar(65) NOT NULL,
  UNIQUE (office_code, category_id, group_id)
);

CREATE TABLE IF NOT EXISTS loc_group_assignment (
  loc_group_code  integer NOT NULL REFERENCES loc_group ON DELETE CASCADE,
  location_code   integer NOT NULL REFERENCES location ON DELETE CASCADE,
  alias_id        varchar(256),
  PRIMARY KEY (loc_group_code, location_code)
);

CREATE TABLE IF NOT EXISTS ts_group (
  ts_group_code  serial PRIMARY KEY,
  office_code    integer NOT NULL REFERENCES office,
  category_id    varchar(32) NOT NULL,
  group_id       varchar(65) NOT NULL,
  UNIQUE (office_code, category_id, group_id)
);

CREATE TABLE IF NOT EXISTS ts_group_assignment (
  ts_group_code  integer NOT NULL REFERENCES ts_group ON DELETE CASCADE,
  ts_code        integer NOT NULL REFERENCES ts_id ON DELETE CASCADE,
  PRIMARY KEY (ts_group_code, ts_code)
);

-- Table ratings: one row per rating (specification and effective date), with its points in rating_point.
CREATE TABLE IF NOT EXISTS rating (
  rating_code       serial PRIMARY KEY,
  office_code       integer NOT NULL REFERENCES office,
  location_code     integer REFERENCES location,
  rating_spec_id    varchar(380) NOT NULL,
  effective_date    timestamp NOT NULL,
  units_id          varchar(50),
  description       varchar(256),
  UNIQUE (office_code, rating_spec_id, effective_date)
);

CREATE TABLE IF NOT EXISTS rating_point (
  rating_code  integer NOT NULL REFERENCES rating ON DELETE CASCADE,
  ind_value    double precision NOT NULL,
  dep_value    double precision NOT NULL,
  PRIMARY KEY (rating_code, ind_value)
);

-- Location levels: a level id is Location.Parameter.Type.Duration.Specified, valued from its effective date.
CREATE TABLE IF NOT EXISTS location_level (
  office_code        integer NOT NULL REFERENCES office,
  location_code      integer NOT NULL REFERENCES location,
  location_level_id  varchar(404) NOT NULL,
  effective_date     timestamp NOT NULL,
  level_value        double precision,
  units              varchar(16),
  PRIMARY KEY (office_code, location_level_id, effective_date)
);
