-- The app's database. The build runs this through sqlite3 into the asset CyleLor.jpg, which
-- DatabaseHelperAssets copies over CyleLor.sqlite on first start. Every table the helpers in
-- com.cylelor.databasehelper use is here, with a little reference data so that searches work
-- before the first refresh from the web service.
PRAGMA user_version = 2;
BEGIN TRANSACTION;

-- Reference data, refreshed from the web service's dumps (action C/U/D per row)

-- Several rows may share a code (AirportHelper reads them in code, fares order). lat/lng are
-- REAL so that the "nearby" box compares numbers.
CREATE TABLE Airport (code TEXT, description TEXT, country TEXT, display TEXT, fares NUMERIC,
	lat REAL, lng REAL, sortorder INTEGER DEFAULT 0);
CREATE TABLE Aircraft (code TEXT UNIQUE, description TEXT);
CREATE TABLE Carrier (code TEXT UNIQUE, description TEXT, prompt TEXT);
CREATE TABLE Car (code TEXT UNIQUE, name TEXT, imagePath TEXT);
CREATE TABLE Hotellocation (code TEXT PRIMARY KEY NOT NULL, latitude REAL, longitude REAL,
	distance TEXT, airport TEXT, name TEXT);
-- plain inserts; readers GROUP BY code
CREATE TABLE Parkingairport (code TEXT, description TEXT, optgroup TEXT, sublevel TEXT);
-- description holds the car park's whole <row>...</row> on one line
CREATE TABLE Parkingdetail (code TEXT UNIQUE, description TEXT);
-- one row per car hire desk (id); code groups the desks of one city
CREATE TABLE Carcountrycity (id TEXT PRIMARY KEY NOT NULL, locationCode TEXT, locationType TEXT,
	code TEXT, value TEXT, city TEXT, name TEXT, addr1 TEXT, addr2 TEXT, cityName TEXT,
	state TEXT, zip TEXT, active TEXT);

-- Recent searches, newest by rowid, trimmed to 15 by the helpers; repeating a search replaces it

CREATE TABLE Flightsearch (fromcode TEXT, fromname TEXT, tocode TEXT, toname TEXT, journey TEXT,
	fromdate TEXT, todate TEXT, adults TEXT, children TEXT, infants TEXT, cabin TEXT,
	flighttype TEXT, PRIMARY KEY(fromcode, tocode, fromdate, todate));
CREATE TABLE Hotelsearch (code TEXT, description TEXT, checkindate TEXT, checkoutdate TEXT,
	rooms TEXT, childage TEXT, latitude TEXT, longitude TEXT, radius TEXT,
	PRIMARY KEY(code, checkindate, checkoutdate));
CREATE TABLE Carsearch (pickupcode TEXT, pickupname TEXT, dropoffcode TEXT, dropoffname TEXT,
	pickupdate TEXT, pickuptime TEXT, dropoffdate TEXT, dropofftime TEXT, age TEXT,
	citizenshipcode TEXT, PRIMARY KEY(pickupname, dropoffname, pickupdate, dropoffdate));
CREATE TABLE Parkingsearch (airportcode TEXT, airportname TEXT, dropoffdate TEXT, dropofftime TEXT,
	returndate TEXT, returntime TEXT, PRIMARY KEY(airportcode, dropoffdate, returndate));
-- the three tables DatabaseHelperAssets.createTables makes
CREATE TABLE Insurancesearch (region TEXT, countryname TEXT, fromdate TEXT, todate TEXT,
	traveller TEXT, PRIMARY KEY(countryname, fromdate, todate));
CREATE TABLE Tranfersearch (pickupairport TEXT, pickupairportcode TEXT, dropofflocation TEXT,
	dropofflocationcode TEXT, type TEXT, arrivaldate TEXT, arrivaltime TEXT, departuredate TEXT,
	departuretime TEXT, adults TEXT, children TEXT, infants TEXT,
	PRIMARY KEY(pickupairportcode, dropofflocationcode, arrivaldate, departuredate));
CREATE TABLE Excursionsearch (destinationid TEXT, destinationname TEXT, destinationtype TEXT,
	catid TEXT, subcatid TEXT, currencycode TEXT, itemref TEXT, excursioncode TEXT,
	typeorder NUMERIC, parentid TEXT, PRIMARY KEY(destinationname));

-- Saved travellers and payment details

CREATE TABLE Passenger (rec_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT,
	firstname TEXT, lastname TEXT, dateofbirth TEXT, gender TEXT, specialassistance TEXT,
	specialdietaryrequirements TEXT, status TEXT);
CREATE TABLE Payment (workphone TEXT, homephone TEXT, mobilephone TEXT, email TEXT, viaemail TEXT,
	viasms TEXT, passdetail TEXT, vouchercode TEXT, cardtype TEXT, cardnumber TEXT,
	cardholdername TEXT, expirydate TEXT, firstname TEXT, surname TEXT, country TEXT,
	address1 TEXT, address2 TEXT, city TEXT, csp TEXT, postalcode TEXT);

-- Reference rows

INSERT INTO Airport (code, description, country, display, fares, lat, lng) VALUES
	('AGP', 'Malaga', 'Spain', 'Y', 1, 36.6749, -4.4991),
	('AMS', 'Amsterdam Schiphol', 'Netherlands', 'Y', 1, 52.3105, 4.7683),
	('BCN', 'Barcelona El Prat', 'Spain', 'Y', 1, 41.2974, 2.0833),
	('CDG', 'Paris Charles de Gaulle', 'France', 'Y', 1, 49.0097, 2.5479),
	('DXB', 'Dubai International', 'United Arab Emirates', 'Y', 1, 25.2532, 55.3657),
	('EDI', 'Edinburgh', 'United Kingdom', 'Y', 1, 55.9500, -3.3725),
	('FCO', 'Rome Fiumicino', 'Italy', 'Y', 1, 41.8003, 12.2389),
	('JFK', 'New York John F. Kennedy', 'United States of America', 'Y', 1, 40.6413, -73.7781),
	('LAX', 'Los Angeles International', 'United States of America', 'Y', 1, 33.9416, -118.4085),
	('LGW', 'London Gatwick', 'United Kingdom', 'Y', 1, 51.1537, -0.1821),
	('LHR', 'London Heathrow', 'United Kingdom', 'Y', 1, 51.4700, -0.4543),
	('MAD', 'Madrid Barajas', 'Spain', 'Y', 1, 40.4983, -3.5676),
	('MAN', 'Manchester', 'United Kingdom', 'Y', 1, 53.3537, -2.2750),
	('ORD', 'Chicago O''Hare', 'United States of America', 'Y', 1, 41.9742, -87.9073),
	('PMI', 'Palma de Mallorca', 'Spain', 'Y', 1, 39.5517, 2.7388),
	('STN', 'London Stansted', 'United Kingdom', 'Y', 1, 51.8860, 0.2389);

INSERT INTO Carrier (code, description, prompt) VALUES
	('AA', 'American Airlines', 'American Airlines'),
	('AF', 'Air France', 'Air France'),
	('BA', 'British Airways', 'British Airways'),
	('EK', 'Emirates', 'Emirates'),
	('FR', 'Ryanair', 'Ryanair'),
	('IB', 'Iberia', 'Iberia'),
	('KL', 'KLM', 'KLM'),
	('LH', 'Lufthansa', 'Lufthansa'),
	('U2', 'easyJet', 'easyJet'),
	('UA', 'United Airlines', 'United Airlines'),
	('VS', 'Virgin Atlantic', 'Virgin Atlantic');

INSERT INTO Aircraft (code, description) VALUES
	('319', 'Airbus A319'),
	('320', 'Airbus A320'),
	('321', 'Airbus A321'),
	('332', 'Airbus A330-200'),
	('333', 'Airbus A330-300'),
	('388', 'Airbus A380-800'),
	('738', 'Boeing 737-800'),
	('744', 'Boeing 747-400'),
	('763', 'Boeing 767-300'),
	('772', 'Boeing 777-200'),
	('77W', 'Boeing 777-300ER'),
	('789', 'Boeing 787-9');

INSERT INTO Car (code, name, imagePath) VALUES
	('AL', 'Alamo', 'http://media.tripvendor.example/carlogos/AL.png'),
	('ET', 'Enterprise', 'http://media.tripvendor.example/carlogos/ET.png'),
	('EP', 'Europcar', 'http://media.tripvendor.example/carlogos/EP.png'),
	('SX', 'Sixt', 'http://media.tripvendor.example/carlogos/SX.png'),
	('ZD', 'Budget', 'http://media.tripvendor.example/carlogos/ZD.png'),
	('ZE', 'Hertz', 'http://media.tripvendor.example/carlogos/ZE.png'),
	('ZI', 'Avis', 'http://media.tripvendor.example/carlogos/ZI.png');

INSERT INTO Hotellocation (code, latitude, longitude, distance, airport, name) VALUES
	('AMS', 52.3676, 4.9041, '10', 'AMS', 'Amsterdam'),
	('BCN', 41.3874, 2.1686, '10', 'BCN', 'Barcelona'),
	('DXB', 25.2048, 55.2708, '15', 'DXB', 'Dubai'),
	('EDI', 55.9533, -3.1883, '10', 'EDI', 'Edinburgh'),
	('LON', 51.5074, -0.1278, '15', 'LHR LGW STN', 'London'),
	('MAN', 53.4808, -2.2426, '10', 'MAN', 'Manchester'),
	('NYC', 40.7128, -74.0060, '15', 'JFK', 'New York'),
	('PAR', 48.8566, 2.3522, '15', 'CDG', 'Paris'),
	('PMI', 39.5696, 2.6502, '10', 'PMI', 'Palma de Mallorca'),
	('ROM', 41.9028, 12.4964, '15', 'FCO', 'Rome');

INSERT INTO Parkingairport (code, description, optgroup, sublevel) VALUES
	('BHX', 'Birmingham', 'Regional Airports', '0'),
	('EDI', 'Edinburgh', 'Regional Airports', '0'),
	('LGW', 'London Gatwick', 'London Airports', '0'),
	('LHR', 'London Heathrow', 'London Airports', '0'),
	('MAN', 'Manchester', 'Regional Airports', '0'),
	('ORD', 'Chicago O''Hare', 'International Airports', '0'),
	('STN', 'London Stansted', 'London Airports', '0');

INSERT INTO Parkingdetail (code, description) VALUES
	('LHR1', '<row><Code>LHR1</Code><Name>Heathrow Long Stay</Name><logo>longstay.png</logo><introduction>Secure long stay parking with a free bus to every terminal.</introduction><why_bookone>Free bus transfers around the clock</why_bookone><why_booktwo>Fenced and patrolled site</why_booktwo><why_bookthree>Keep your keys</why_bookthree><why_bookfour>Cheaper than parking at the gate</why_bookfour><security_measures>CCTV, floodlighting and regular patrols.</security_measures><arrival_procedures>Park in any free bay and take the bus from the nearest shelter.</arrival_procedures><departure_procedures>Take the bus marked Long Stay from the terminal bus station.</departure_procedures><transfers>Free bus to all terminals.</transfers><transfer_frequency>15</transfer_frequency><transfer_time>15</transfer_time><address>Northern Perimeter Road, Hounslow</address><postcode>TW6 2QQ</postcode><directions>Leave the M25 at junction 14 and follow the signs for Long Stay parking.</directions><disabled_facilities>Accessible bays near the bus shelters and low-floor buses.</disabled_facilities><information>Height limit 2.1 m.</information><latitude>51.4775</latitude><longitude>-0.4614</longitude><on_airport>Yes</on_airport><distance_miles>1</distance_miles><keep_keys>Yes</keep_keys><security_cctv>Yes</security_cctv><security_patrols>Yes</security_patrols></row>'),
	('LHR2', '<row><Code>LHR2</Code><Name>Heathrow Meet and Greet</Name><logo>meetgreet.png</logo><introduction>A driver meets you at the terminal and parks your car for you.</introduction><why_bookone>No transfer bus needed</why_bookone><why_booktwo>Your car is waiting when you land</why_booktwo><security_measures>Cars are kept in a secure compound.</security_measures><arrival_procedures>Call the driver 30 minutes before you reach the terminal.</arrival_procedures><departure_procedures>Call the driver when you have collected your luggage.</departure_procedures><transfers>None needed.</transfers><address>Terminal short stay car park, Heathrow Airport</address><postcode>TW6 1EW</postcode><directions>Follow the signs for the terminal short stay car park.</directions><latitude>51.4713</latitude><longitude>-0.4525</longitude><on_airport>Yes</on_airport><car_parked_for_you>Yes</car_parked_for_you><keep_keys>No</keep_keys></row>'),
	('LGW1', '<row><Code>LGW1</Code><Name>Gatwick Long Stay</Name><logo>longstay.png</logo><introduction>Long stay parking a short bus ride from both terminals.</introduction><why_bookone>Free transfers to North and South terminals</why_bookone><why_booktwo>Open 24 hours</why_booktwo><security_measures>CCTV and staffed barriers.</security_measures><arrival_procedures>Take a ticket at the barrier and park in any free bay.</arrival_procedures><departure_procedures>Take the Long Stay bus from the terminal forecourt.</departure_procedures><transfers>Free bus to both terminals.</transfers><transfer_frequency>10</transfer_frequency><transfer_time>10</transfer_time><address>Perimeter Road North, Crawley</address><postcode>RH6 0NP</postcode><directions>Leave the M23 at junction 9 and follow the signs for Long Stay parking.</directions><disabled_facilities>Accessible bays and buses.</disabled_facilities><latitude>51.1603</latitude><longitude>-0.1735</longitude><on_airport>Yes</on_airport><keep_keys>Yes</keep_keys></row>'),
	('MAN1', '<row><Code>MAN1</Code><Name>Manchester Long Stay</Name><logo>longstay.png</logo><introduction>Secure parking with transfers to all three terminals.</introduction><why_bookone>Free transfers</why_bookone><security_measures>CCTV and patrols.</security_measures><arrival_procedures>Park in any free bay and take the bus from the nearest shelter.</arrival_procedures><departure_procedures>Take the Long Stay bus from the terminal bus station.</departure_procedures><transfers>Free bus to all terminals.</transfers><transfer_frequency>12</transfer_frequency><address>Ringway Road, Manchester</address><postcode>M90 3NS</postcode><directions>Leave the M56 at junction 5 and follow the signs for Long Stay parking.</directions><latitude>53.3589</latitude><longitude>-2.2628</longitude><on_airport>Yes</on_airport><keep_keys>Yes</keep_keys></row>'),
	('STN1', '<row><Code>STN1</Code><Name>Stansted Long Stay</Name><logo>longstay.png</logo><introduction>Long stay parking with a free bus to the terminal.</introduction><why_bookone>Free bus transfers</why_bookone><security_measures>CCTV and regular patrols.</security_measures><arrival_procedures>Park in any free bay and take the bus from the nearest shelter.</arrival_procedures><departure_procedures>Take the Long Stay bus from the coach station.</departure_procedures><transfers>Free bus to the terminal.</transfers><transfer_frequency>10</transfer_frequency><address>Thremhall Avenue, Stansted</address><postcode>CM24 1RW</postcode><directions>Leave the M11 at junction 8 and follow the signs for Long Stay parking.</directions><latitude>51.8804</latitude><longitude>0.2565</longitude><on_airport>Yes</on_airport><keep_keys>Yes</keep_keys></row>');

INSERT INTO Carcountrycity (id, locationCode, locationType, code, value, city, name, addr1, addr2, cityName, state, zip, active) VALUES
	('101', 'LHR', 'Airport', 'LON', 'London, United Kingdom', 'LON', 'London Heathrow Airport', 'Heathrow Airport', 'Hounslow', 'London', '', 'TW6 1EW', 'Y'),
	('102', 'LGW', 'Airport', 'LON', 'London, United Kingdom', 'LON', 'London Gatwick Airport', 'Gatwick Airport', 'Crawley', 'London', '', 'RH6 0NP', 'Y'),
	('201', 'MAN', 'Airport', 'MAN', 'Manchester, United Kingdom', 'MAN', 'Manchester Airport', 'Manchester Airport', 'Ringway', 'Manchester', '', 'M90 1QX', 'Y'),
	('301', 'CDG', 'Airport', 'PAR', 'Paris, France', 'PAR', 'Paris Charles de Gaulle Airport', 'Aeroport Charles de Gaulle', 'Roissy-en-France', 'Paris', '', '95700', 'Y'),
	('401', 'JFK', 'Airport', 'NYC', 'New York, United States of America', 'NYC', 'New York John F. Kennedy Airport', 'JFK International Airport', 'Jamaica', 'New York', 'NY', '11430', 'Y'),
	('501', 'ORD', 'Airport', 'CHI', 'Chicago O''Hare, United States of America', 'CHI', 'Chicago O''Hare Airport', 'O''Hare International Airport', '', 'Chicago', 'IL', '60666', 'Y'),
	('601', 'PMI', 'Airport', 'PMI', 'Palma de Mallorca, Spain', 'PMI', 'Palma de Mallorca Airport', 'Aeropuerto de Palma', '', 'Palma', '', '07611', 'Y');

COMMIT;
