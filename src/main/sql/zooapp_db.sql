-- Prepackaged database assets/databases/zooapp_db, read through utils/DBAdapter.java.
-- Names are spelled exactly as the code spells them (Tranportation, Lattitude, homeBanner).
-- PRAGMA user_version stays 0 (SQLiteAssetHelper version 1). Sample data only.

CREATE TABLE AnimalEng (AnimalID TEXT PRIMARY KEY, Category TEXT, Name TEXT, Nickname TEXT,
  Tagline TEXT, Description TEXT, SpeciesName TEXT, Population TEXT, Habitat TEXT, Weight TEXT,
  Length TEXT, Food TEXT, Deployment TEXT, Age TEXT, WikipediaURL TEXT, FullImage TEXT,
  Animal_ThumbImage TEXT);
CREATE TABLE AnimalInd (AnimalID TEXT PRIMARY KEY, Category TEXT, Name TEXT, Nickname TEXT,
  Tagline TEXT, Description TEXT, SpeciesName TEXT, Population TEXT, Habitat TEXT, Weight TEXT,
  Length TEXT, Food TEXT, Deployment TEXT, Age TEXT, WikipediaURL TEXT, FullImage TEXT,
  Animal_ThumbImage TEXT);
CREATE TABLE FunFactsEng (FunfactsID TEXT PRIMARY KEY, AnimalID TEXT, Category TEXT, Name TEXT, Facts TEXT);
CREATE TABLE FunFactsInd (FunfactsID TEXT PRIMARY KEY, AnimalID TEXT, Category TEXT, Name TEXT, Facts TEXT);
-- Time is zero-padded HH:mm; IsReminder needs INTEGER affinity (compared with '1').
CREATE TABLE Activities (activitiesId INTEGER PRIMARY KEY AUTOINCREMENT, AnimalID TEXT, Time TEXT,
  Description TEXT, Latitude TEXT, Longitude TEXT, IsReminder INTEGER DEFAULT 0, alarmId TEXT);
CREATE TABLE Gallery (AnimalID TEXT, ImageUrl TEXT);
CREATE TABLE News (NewsID TEXT, NewsDate TEXT, Headline TEXT, NewsImage TEXT, NewsDescription TEXT);
-- REAL so that searchAnimalId's String.valueOf(double) arguments compare numerically.
CREATE TABLE Map (AnimalID TEXT, Name TEXT, Lattitude REAL, Longitude REAL, indName TEXT, engName TEXT);
CREATE TABLE Tranportation (tranportation TEXT, location TEXT, description TEXT);
-- id is not UNIQUE: server rows are inserted next to the offline rows.
CREATE TABLE homeBanner (id TEXT, urlImage TEXT, urlRedirect TEXT, animalId TEXT, textInd TEXT,
  textEng TEXT, imageFileName TEXT);

INSERT INTO AnimalEng VALUES
('21001','Mammals','Sumatran Tiger','Raja','The striped king of the forest','A large striped cat that hunts alone at dusk.','Panthera tigris sumatrae','3','Tropical forest','120 kg','2.2 m','Meat','Sumatra','9 years','https://en.wikipedia.org/wiki/Sumatran_tiger','','http://zoo-api.example/zoo/images/thumb_21001.jpg'),
('21002','Mammals','Sun Bear','Madu','The smallest bear','A small bear with a pale chest mark and a long tongue.','Helarctos malayanus','2','Lowland forest','50 kg','1.3 m','Fruit, insects, honey','Borneo','7 years','https://en.wikipedia.org/wiki/Sun_bear','','http://zoo-api.example/zoo/images/thumb_21002.jpg'),
('21003','Mammals','Siamang','Suara','The loudest singer','A black gibbon that calls with a throat sac.','Symphalangus syndactylus','4','Rainforest canopy','11 kg','0.9 m','Leaves, fruit','Sumatra','12 years','https://en.wikipedia.org/wiki/Siamang','','http://zoo-api.example/zoo/images/thumb_21003.jpg'),
('22001','Birds','Bali Starling','Putih','The white songbird','A white starling with blue skin around the eyes.','Leucopsar rothschildi','10','Dry forest','90 g','25 cm','Seeds, insects','Bali','4 years','https://en.wikipedia.org/wiki/Bali_myna','','http://zoo-api.example/zoo/images/thumb_22001.jpg'),
('22002','Birds','Cockatoo','Jambul','The crested talker','A white parrot with a yellow crest.','Cacatua sulphurea','6','Open woodland','350 g','33 cm','Seeds, nuts','Nusa Tenggara','15 years','https://en.wikipedia.org/wiki/Yellow-crested_cockatoo','','http://zoo-api.example/zoo/images/thumb_22002.jpg');

INSERT INTO AnimalInd VALUES
('21001','Mamalia','Harimau Sumatera','Raja','Raja hutan yang belang','Kucing besar belang yang berburu sendiri saat senja.','Panthera tigris sumatrae','3','Hutan tropis','120 kg','2,2 m','Daging','Sumatera','9 tahun','https://id.wikipedia.org/wiki/Harimau_sumatra','','http://zoo-api.example/zoo/images/thumb_21001.jpg'),
('21002','Mamalia','Beruang Madu','Madu','Beruang terkecil','Beruang kecil dengan tanda pucat di dada dan lidah panjang.','Helarctos malayanus','2','Hutan dataran rendah','50 kg','1,3 m','Buah, serangga, madu','Kalimantan','7 tahun','https://id.wikipedia.org/wiki/Beruang_madu','','http://zoo-api.example/zoo/images/thumb_21002.jpg'),
('21003','Mamalia','Siamang','Suara','Penyanyi paling nyaring','Owa hitam yang bersuara dengan kantong leher.','Symphalangus syndactylus','4','Tajuk hutan hujan','11 kg','0,9 m','Daun, buah','Sumatera','12 tahun','https://id.wikipedia.org/wiki/Siamang','','http://zoo-api.example/zoo/images/thumb_21003.jpg'),
('22001','Burung','Jalak Bali','Putih','Burung kicau putih','Jalak putih dengan kulit biru di sekitar mata.','Leucopsar rothschildi','10','Hutan kering','90 g','25 cm','Biji, serangga','Bali','4 tahun','https://id.wikipedia.org/wiki/Jalak_bali','','http://zoo-api.example/zoo/images/thumb_22001.jpg'),
('22002','Burung','Kakatua','Jambul','Si jambul yang pandai bicara','Burung nuri putih berjambul kuning.','Cacatua sulphurea','6','Hutan terbuka','350 g','33 cm','Biji, kacang','Nusa Tenggara','15 tahun','https://id.wikipedia.org/wiki/Kakatua-kecil_jambul-kuning','','http://zoo-api.example/zoo/images/thumb_22002.jpg');

INSERT INTO FunFactsEng VALUES
('1','21001','Mammals','Sumatran Tiger','No two tigers have the same stripes.'),
('2','21001','Mammals','Sumatran Tiger','Tigers like to swim.'),
('3','21002','Mammals','Sun Bear','Its tongue can be 25 cm long.'),
('4','21002','Mammals','Sun Bear','It sleeps in trees.'),
('5','21003','Mammals','Siamang','Its call carries for 2 km.'),
('6','21003','Mammals','Siamang','Pairs sing duets every morning.'),
('7','22001','Birds','Bali Starling','It lives on only one island.'),
('8','22001','Birds','Bali Starling','It bathes in dew on leaves.'),
('9','22002','Birds','Cockatoo','It raises its crest when excited.'),
('10','22002','Birds','Cockatoo','It can live longer than 40 years.');

INSERT INTO FunFactsInd VALUES
('1','21001','Mamalia','Harimau Sumatera','Tidak ada dua harimau dengan belang yang sama.'),
('2','21001','Mamalia','Harimau Sumatera','Harimau suka berenang.'),
('3','21002','Mamalia','Beruang Madu','Lidahnya bisa sepanjang 25 cm.'),
('4','21002','Mamalia','Beruang Madu','Ia tidur di atas pohon.'),
('5','21003','Mamalia','Siamang','Suaranya terdengar sampai 2 km.'),
('6','21003','Mamalia','Siamang','Pasangan bernyanyi bersama setiap pagi.'),
('7','22001','Burung','Jalak Bali','Ia hanya hidup di satu pulau.'),
('8','22001','Burung','Jalak Bali','Ia mandi dengan embun di daun.'),
('9','22002','Burung','Kakatua','Jambulnya berdiri saat bersemangat.'),
('10','22002','Burung','Kakatua','Ia bisa hidup lebih dari 40 tahun.');

INSERT INTO Activities (AnimalID, Time, Description, Latitude, Longitude, IsReminder) VALUES
('22001','08:00','Morning bird song','-7.2949','112.7361',0),
('21001','10:30','Tiger feeding','-7.2958','112.7370',0),
('21002','10:30','Bear enrichment','-7.2962','112.7358',0),
('21003','13:00','Siamang keeper talk','-7.2951','112.7375',0),
('22002','15:00','Cockatoo show','-7.2945','112.7368',0),
('21001','16:30','Tiger evening walk','-7.2958','112.7370',0);

INSERT INTO Gallery VALUES
('21001','http://zoo-api.example/zoo/images/gallery_21001_1.jpg'),
('21001','http://zoo-api.example/zoo/images/gallery_21001_2.jpg');

INSERT INTO News VALUES
('4','2026-12-01','New tiger cub','news_1','A tiger cub was born this month.'),
('3','2026-11-15','Longer opening hours','news_2','The zoo now closes at 18:00 at weekends.'),
('2','2026-11-01','Bird house reopens','news_3','The renovated bird house is open again.'),
('1','2026-10-20','School visits','news_4','Schools can book guided tours.');

INSERT INTO Map VALUES
('21001','Sumatran Tiger',-7.2958,112.737,'Harimau Sumatera','Sumatran Tiger'),
('21002','Sun Bear',-7.2962,112.7358,'Beruang Madu','Sun Bear'),
('21003','Siamang',-7.2951,112.7375,'Siamang','Siamang'),
('22001','Bali Starling',-7.2949,112.7361,'Jalak Bali','Bali Starling'),
('22002','Cockatoo',-7.2945,112.7368,'Kakatua','Cockatoo'),
('','Tiket',-7.2966,112.7352,'Loket Tiket Utara','North Ticket Booth'),
('','Tiket',-7.2940,112.7380,'Loket Tiket Selatan','South Ticket Booth'),
('','Exit',-7.2968,112.7355,'Pintu Keluar','Exit'),
('','Food',-7.2955,112.7366,'Tempat Makan','Food Court'),
('','Parkir',-7.2971,112.7349,'Parkir','Parking'),
('','Toilet',-7.2953,112.7363,'Toilet','Toilet');

INSERT INTO Tranportation VALUES
('car','From the city centre','Drive south on the main road for 15 minutes.'),
('car','From the airport','Take the toll road and exit at the zoo sign.'),
('bus','City bus line 1','Stops at the zoo gate every 20 minutes.'),
('bus','Bus terminal','Take a city bus north for 5 stops.');

INSERT INTO homeBanner VALUES
('1','','','21001','Kenali Harimau Sumatera','Meet the Sumatran Tiger','banner_offline_1'),
('2','','http://zooapp.example','','Kunjungi situs kami','Visit our website','banner_offline_2');
