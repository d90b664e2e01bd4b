-- Prebuilt database that DBHelper.copyDataBase copies (DBHelper.onCreate is empty).
-- Column names are DBHelper's constants. Only the fixed rows, the regions and the
-- acknowledgements are content here; sections, region polygons, markers, places, notices and
-- rules arrive through Update (DBParser).

PRAGMA user_version = 2;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE app_version_master (
	version_id INTEGER PRIMARY KEY,
	version_name TEXT
);
INSERT INTO app_version_master (version_id, version_name) VALUES (1, '1.5');

-- last_response_date is parsed as yyyy-MM-dd HH:mm:ss; the display column is dd/MM.
CREATE TABLE last_response_master (
	last_response_id INTEGER PRIMARY KEY,
	last_response_date TEXT,
	last_response_date_display TEXT
);
INSERT INTO last_response_master (last_response_id, last_response_date, last_response_date_display)
	VALUES (1, '2016-01-01 00:00:00', '01/01');

CREATE TABLE home_location (
	location_id INTEGER PRIMARY KEY,
	id INTEGER
);

CREATE TABLE region_master (
	id INTEGER PRIMARY KEY,
	region_name TEXT
);
INSERT INTO region_master (id, region_name) VALUES (1, 'Northland');
INSERT INTO region_master (id, region_name) VALUES (2, 'Auckland');
INSERT INTO region_master (id, region_name) VALUES (3, 'West Coast');
INSERT INTO region_master (id, region_name) VALUES (4, 'Canterbury');
INSERT INTO region_master (id, region_name) VALUES (5, 'Otago');
INSERT INTO region_master (id, region_name) VALUES (6, 'Southland');
INSERT INTO region_master (id, region_name) VALUES (7, 'Waikato');
INSERT INTO region_master (id, region_name) VALUES (8, 'Manawatu-Whanganui');
INSERT INTO region_master (id, region_name) VALUES (9, 'Taranaki');
INSERT INTO region_master (id, region_name) VALUES (10, 'Bay of Plenty');
INSERT INTO region_master (id, region_name) VALUES (11, 'Hawke''s Bay');
INSERT INTO region_master (id, region_name) VALUES (12, 'Wellington');
INSERT INTO region_master (id, region_name) VALUES (13, 'Nelson Tasman');
INSERT INTO region_master (id, region_name) VALUES (14, 'Gisborne');
INSERT INTO region_master (id, region_name) VALUES (15, 'Marlborough');

-- Polygon vertices of a region, in order; id is the region.
CREATE TABLE region_detail (
	region_detail_id INTEGER PRIMARY KEY,
	region_latitude TEXT,
	region_longitude TEXT,
	id INTEGER
);

-- One 0.25 degree cell; id holds one region id or a comma-separated list of them.
CREATE TABLE section_master (
	section_id INTEGER PRIMARY KEY,
	section_row INTEGER,
	section_col INTEGER,
	section_kml_files TEXT,
	id TEXT
);

CREATE TABLE marker_master (
	marker_id INTEGER PRIMARY KEY,
	marker_type TEXT,
	marker_icon1 TEXT,
	marker_icon2 TEXT,
	marker_created_date TEXT,
	marker_updated_date TEXT
);

-- latitude and longitude stay TEXT: the bounds query compares them with text arguments.
CREATE TABLE places_master (
	place_id INTEGER PRIMARY KEY,
	place_name TEXT,
	latitude TEXT,
	longitude TEXT,
	place_description TEXT,
	id INTEGER,
	marker_id INTEGER,
	image TEXT
);

-- Region id 0 is a national notice; expiry_date '0000-00-00 00:00:00' never expires.
CREATE TABLE notice_master (
	notice_id INTEGER PRIMARY KEY,
	notice_title TEXT,
	notice_description TEXT,
	live_date TEXT,
	expiry_date TEXT,
	posted_date TEXT,
	id INTEGER,
	place_id INTEGER
);

CREATE TABLE rules_master (
	rules_id INTEGER PRIMARY KEY,
	rules_title TEXT,
	rules_description TEXT,
	rules_status TEXT,
	rules_created_date TEXT,
	rules_updated_date TEXT,
	place_id INTEGER
);

CREATE TABLE ack_master (
	ack_id INTEGER PRIMARY KEY,
	ack_title TEXT,
	ack_desc TEXT,
	ack_weblink TEXT,
	ack_logo TEXT,
	ack_created_date TEXT,
	ack_updated_date TEXT
);
INSERT INTO ack_master (ack_id, ack_title, ack_desc, ack_weblink, ack_logo, ack_created_date, ack_updated_date)
	VALUES (1, 'Maritime New Zealand', 'Safety information, rules and guidance for recreational boating.',
	'https://www.maritimenz.govt.nz', 'maritime_nz_logo', '2016-01-01 00:00:00', '2016-01-01 00:00:00');
INSERT INTO ack_master (ack_id, ack_title, ack_desc, ack_weblink, ack_logo, ack_created_date, ack_updated_date)
	VALUES (2, 'Department of Conservation', 'Marine reserve locations and the rules that apply inside them.',
	'https://www.doc.govt.nz', 'marker_doc', '2016-01-01 00:00:00', '2016-01-01 00:00:00');
