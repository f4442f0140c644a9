/*
 * Serves the app's prebuilt SQLite database "zooapp_db", covering animals, fun facts, activities,
 * gallery images, map points, news, transport and home banners. getInstance opens the writable
 * database once and stores it in the static db field, and every query, insert, update and delete
 * here goes through that field. Animal, fun fact and category reads come in Eng/Ind pairs that
 * read different tables and fetch the other table's name with selectNameAnimalEng or
 * selectNameAnimalInd. Activity screens build on selectTimeActivities: the grouping and
 * next-attraction methods run one Where query per distinct time. getInstance must run before any
 * other call, and again after close.
 */
package com.dratanor.zooapp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.Animal;
import com.dratanor.zooapp.model.AnimalCategory;
import com.dratanor.zooapp.model.AnimalCollection;
import com.dratanor.zooapp.model.ChildActivities;
import com.dratanor.zooapp.model.FunFacts;
import com.dratanor.zooapp.model.GroupActivities;
import com.dratanor.zooapp.model.HomeBanner;
import com.dratanor.zooapp.model.Map;
import com.dratanor.zooapp.model.News;
import com.dratanor.zooapp.model.Transportation;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SQLiteAssetHelper copies the database named in the constructor out of the app's assets on first
 * open, so every method here works on that copy.
 */
public class DBAdapter extends SQLiteAssetHelper{

	/**
	 * The shared helper. It is null until getInstance first runs and becomes null again after
	 * close.
	 */
	private static DBAdapter dbInstance = null;
	/**
	 * The open database handle. Only getInstance assigns it, so creating an instance with the
	 * public constructor alone leaves it unset unless getInstance has already run.
	 */
	private static SQLiteDatabase db;
	
	public DBAdapter(Context context) {
		// The name "zooapp_db" and version 1 select the asset database to open. The null factory
		// means cursors are created the default way.
		super(context, "zooapp_db", null, 1);
	}
	
	/**
	 * Return a singleton instance of DBAdapter.
	 * 
	 * @param context the Context within which to work
	 */
	public static DBAdapter getInstance(Context context) {
		// Only the first call, or the first call after close, creates the helper and opens the
		// database. Later calls return the same object and do not use their context.
		if(dbInstance == null){
			dbInstance = new DBAdapter(context);
			// Opening writable here serves both the reads and the insert, delete and update
			// methods below through the one db handle.
			db = dbInstance.getWritableDatabase();
		}
		return dbInstance;
	}
	
	@Override
	public synchronized void close() {
		// super.close() closes the helper's open database. The instance is forgotten, so the next
		// getInstance opens a new one.
		super.close();
		dbInstance = null;
	}
	
	/**
	 * Reads every AnimalEng row into an Animal, in whatever order SQLite returns them. Name fills
	 * both name and nameEng. nameInd costs one extra selectNameAnimalInd query per row and is ""
	 * when AnimalInd has no row with that id. An empty table gives an empty list.
	 */
	public List<Animal> selectAnimalEng(){
		List<Animal> listAnimal = new ArrayList<Animal>();
		
		String[] array = new String[] { "AnimalID", "Category", "Name",
				"Nickname","Tagline","Description","SpeciesName","Population",
				"Habitat","Weight","Length","Food","Deployment",
				"Age","WikipediaURL","FullImage", "Animal_ThumbImage"};
		// The null selection, grouping and order arguments return all rows. If a listed column is
		// missing from the table, the query or getColumnIndexOrThrow throws out of this method,
		// because nothing here catches it.
		Cursor c = db.query("AnimalEng", array, null, null, null, null, null);
		
		Animal animal;
		// moveToFirst is false on an empty cursor, so the do-while body runs only when there is at
		// least one row, and moveToNext ends the loop after the last row.
		if(c.moveToFirst()){
			do{
				animal = new Animal();
				String id = c.getString(c.getColumnIndexOrThrow("AnimalID"));
				String name = c.getString(c.getColumnIndexOrThrow("Name"));
				
				animal.setAnimalId(id);
				animal.setCategory(c.getString(c.getColumnIndexOrThrow("Category")));
				animal.setName(name);
				animal.setNameEng(name);
				animal.setNameInd(selectNameAnimalInd(id));
				animal.setNickName(c.getString(c.getColumnIndexOrThrow("Nickname")));
				animal.setTagLine(c.getString(c.getColumnIndexOrThrow("Tagline")));
				animal.setDescription(c.getString(c.getColumnIndexOrThrow("Description")));
				animal.setSpeciesName(c.getString(c.getColumnIndexOrThrow("SpeciesName")));
				animal.setPopulation(c.getString(c.getColumnIndexOrThrow("Population")));
				animal.setHabitat(c.getString(c.getColumnIndexOrThrow("Habitat")));
				animal.setWeight(c.getString(c.getColumnIndexOrThrow("Weight")));
				animal.setLength(c.getString(c.getColumnIndexOrThrow("Length")));
				animal.setFood(c.getString(c.getColumnIndexOrThrow("Food")));
				animal.setDeployment(c.getString(c.getColumnIndexOrThrow("Deployment")));
				animal.setAge(c.getString(c.getColumnIndexOrThrow("Age")));
				animal.setWikipediaUrl(c.getString(c.getColumnIndexOrThrow("WikipediaURL")));
				animal.setFullImage(c.getString(c.getColumnIndexOrThrow("FullImage")));
				animal.setAnimal_ThumbImage(c.getString(c.getColumnIndexOrThrow("Animal_ThumbImage")));
				
				listAnimal.add(animal);
			}while(c.moveToNext());
		}
		// Each method closes its cursor once it has copied the rows into model objects, so the
		// returned lists hold no database resources.
		c.close();
		
		return listAnimal;
	}
	
	/**
	 * Works like selectAnimalEng but reads AnimalInd through SELECT *. Name fills name and
	 * nameInd, and nameEng is looked up per row in AnimalEng, giving "" when there is no match.
	 */
	public List<Animal> selectAnimalInd(){
		List<Animal> listAnimal = new ArrayList<Animal>();
		
		String QUERY = "SELECT * FROM AnimalInd";
		
		Cursor c = db.rawQuery(QUERY, null);
		
		Animal animal;
		if(c.moveToFirst()){
			do{
				animal = new Animal();
				String id = c.getString(c.getColumnIndexOrThrow("AnimalID"));
				String name = c.getString(c.getColumnIndexOrThrow("Name"));
				
				animal.setAnimalId(id);
				animal.setCategory(c.getString(c.getColumnIndexOrThrow("Category")));
				animal.setName(name);
				animal.setNameInd(name);
				animal.setNameEng(selectNameAnimalEng(id));
				animal.setNickName(c.getString(c.getColumnIndexOrThrow("Nickname")));
				animal.setTagLine(c.getString(c.getColumnIndexOrThrow("Tagline")));
				animal.setDescription(c.getString(c.getColumnIndexOrThrow("Description")));
				animal.setSpeciesName(c.getString(c.getColumnIndexOrThrow("SpeciesName")));
				animal.setPopulation(c.getString(c.getColumnIndexOrThrow("Population")));
				animal.setHabitat(c.getString(c.getColumnIndexOrThrow("Habitat")));
				animal.setWeight(c.getString(c.getColumnIndexOrThrow("Weight")));
				animal.setLength(c.getString(c.getColumnIndexOrThrow("Length")));
				animal.setFood(c.getString(c.getColumnIndexOrThrow("Food")));
				animal.setDeployment(c.getString(c.getColumnIndexOrThrow("Deployment")));
				animal.setAge(c.getString(c.getColumnIndexOrThrow("Age")));
				animal.setWikipediaUrl(c.getString(c.getColumnIndexOrThrow("WikipediaURL")));
				animal.setFullImage(c.getString(c.getColumnIndexOrThrow("FullImage")));
				animal.setAnimal_ThumbImage(c.getString(c.getColumnIndexOrThrow("Animal_ThumbImage")));
				
				listAnimal.add(animal);
			}while(c.moveToNext());
		}
		c.close();
		
		return listAnimal;
	}
	
	/**
	 * Filters AnimalEng by category. If param equals the localized showing_all_animal string, the
	 * call goes to selectAnimalEng(); any other value, such as "Birds", returns only rows whose
	 * Category equals it exactly.
	 */
	public List<Animal> selectAnimalEng(String param, Context context){
		List<Animal> listAnimal;
		
		// The entry for all animals that selectCategoryAnimalEng puts first uses this same
		// resource string, so choosing that entry returns every row here.
		if(context.getResources().getString(R.string.showing_all_animal).equals(param)){
			listAnimal = selectAnimalEng();
		}
		else{
			listAnimal = new ArrayList<Animal>();
			
			String QUERY = "SELECT * FROM AnimalEng WHERE Category = ?";
			
			// The category is bound as a ? argument. A null param fails the equals test above and
			// is bound by String.valueOf as the text "null", so it matches only rows whose
			// category is literally that text.
			Cursor c = db.rawQuery(QUERY, new String[] {String.valueOf(param)});
			
			Animal animal;
			if(c.moveToFirst()){
				do{
					animal = new Animal();

					String id = c.getString(c.getColumnIndexOrThrow("AnimalID"));
					String name = c.getString(c.getColumnIndexOrThrow("Name"));
					
					
					animal.setAnimalId(id);
					animal.setCategory(c.getString(c.getColumnIndexOrThrow("Category")));
					animal.setName(name);
					animal.setNameEng(name);
					animal.setNameInd(selectNameAnimalInd(id));
					animal.setNickName(c.getString(c.getColumnIndexOrThrow("Nickname")));
					animal.setTagLine(c.getString(c.getColumnIndexOrThrow("Tagline")));
					animal.setDescription(c.getString(c.getColumnIndexOrThrow("Description")));
					animal.setSpeciesName(c.getString(c.getColumnIndexOrThrow("SpeciesName")));
					animal.setPopulation(c.getString(c.getColumnIndexOrThrow("Population")));
					animal.setHabitat(c.getString(c.getColumnIndexOrThrow("Habitat")));
					animal.setWeight(c.getString(c.getColumnIndexOrThrow("Weight")));
					animal.setLength(c.getString(c.getColumnIndexOrThrow("Length")));
					animal.setFood(c.getString(c.getColumnIndexOrThrow("Food")));
					animal.setDeployment(c.getString(c.getColumnIndexOrThrow("Deployment")));
					animal.setAge(c.getString(c.getColumnIndexOrThrow("Age")));
					animal.setWikipediaUrl(c.getString(c.getColumnIndexOrThrow("WikipediaURL")));
					animal.setFullImage(c.getString(c.getColumnIndexOrThrow("FullImage")));
					
					listAnimal.add(animal);
				}while(c.moveToNext());
			}
			c.close();
		}
		
		return listAnimal; 
	}
	
	/**
	 * Works like the two-argument Eng filter but reads AnimalInd, and looks up each row's nameEng
	 * in AnimalEng.
	 */
	public List<Animal> selectAnimalInd(String param, Context context){
		List<Animal> listAnimal;
		
		if(context.getResources().getString(R.string.showing_all_animal).equals(param)){
			listAnimal = selectAnimalInd();
		}
		else{
			listAnimal = new ArrayList<Animal>();
			
			String QUERY = "SELECT * FROM AnimalInd WHERE Category = ?";
			Cursor c = db.rawQuery(QUERY, new String[] {String.valueOf(param)});
			
			Animal animal;
			if(c.moveToFirst()){
				do{
					animal = new Animal();
					String id = c.getString(c.getColumnIndexOrThrow("AnimalID"));
					String name = c.getString(c.getColumnIndexOrThrow("Name"));
					
					animal.setAnimalId(id);
					animal.setCategory(c.getString(c.getColumnIndexOrThrow("Category")));
					animal.setName(name);
					animal.setNameInd(name);
					animal.setNameEng(selectNameAnimalEng(id));
					animal.setNickName(c.getString(c.getColumnIndexOrThrow("Nickname")));
					animal.setTagLine(c.getString(c.getColumnIndexOrThrow("Tagline")));
					animal.setDescription(c.getString(c.getColumnIndexOrThrow("Description")));
					animal.setSpeciesName(c.getString(c.getColumnIndexOrThrow("SpeciesName")));
					animal.setPopulation(c.getString(c.getColumnIndexOrThrow("Population")));
					animal.setHabitat(c.getString(c.getColumnIndexOrThrow("Habitat")));
					animal.setWeight(c.getString(c.getColumnIndexOrThrow("Weight")));
					animal.setLength(c.getString(c.getColumnIndexOrThrow("Length")));
					animal.setFood(c.getString(c.getColumnIndexOrThrow("Food")));
					animal.setDeployment(c.getString(c.getColumnIndexOrThrow("Deployment")));
					animal.setAge(c.getString(c.getColumnIndexOrThrow("Age")));
					animal.setWikipediaUrl(c.getString(c.getColumnIndexOrThrow("WikipediaURL")));
					animal.setFullImage(c.getString(c.getColumnIndexOrThrow("FullImage")));
					
					listAnimal.add(animal);
				}while(c.moveToNext());
			}
			c.close();
		}
		
		return listAnimal; 
	}
	
	/**
	 * Runs the same query and row mapping as selectAnimalInd(String, Context).
	 */
	public List<Animal> selectAnimalInd(String param, Context context, int i){
		List<Animal> listAnimal;
		
		if(context.getResources().getString(R.string.showing_all_animal).equals(param)){
			listAnimal = selectAnimalInd();
		}
		else{
			listAnimal = new ArrayList<Animal>();
			
			String QUERY = "SELECT * FROM AnimalInd WHERE Category = ?";
			Cursor c = db.rawQuery(QUERY, new String[] {String.valueOf(param)});
			
			Animal animal;
			if(c.moveToFirst()){
				do{
					animal = new Animal();
					String id = c.getString(c.getColumnIndexOrThrow("AnimalID"));
					String name = c.getString(c.getColumnIndexOrThrow("Name"));
					
					animal.setAnimalId(id);
					animal.setCategory(c.getString(c.getColumnIndexOrThrow("Category")));
					animal.setName(name);
					animal.setNameInd(name);
					animal.setNameEng(selectNameAnimalEng(id));
					animal.setNickName(c.getString(c.getColumnIndexOrThrow("Nickname")));
					animal.setTagLine(c.getString(c.getColumnIndexOrThrow("Tagline")));
					animal.setDescription(c.getString(c.getColumnIndexOrThrow("Description")));
					animal.setSpeciesName(c.getString(c.getColumnIndexOrThrow("SpeciesName")));
					animal.setPopulation(c.getString(c.getColumnIndexOrThrow("Population")));
					animal.setHabitat(c.getString(c.getColumnIndexOrThrow("Habitat")));
					animal.setWeight(c.getString(c.getColumnIndexOrThrow("Weight")));
					animal.setLength(c.getString(c.getColumnIndexOrThrow("Length")));
					animal.setFood(c.getString(c.getColumnIndexOrThrow("Food")));
					animal.setDeployment(c.getString(c.getColumnIndexOrThrow("Deployment")));
					animal.setAge(c.getString(c.getColumnIndexOrThrow("Age")));
					animal.setWikipediaUrl(c.getString(c.getColumnIndexOrThrow("WikipediaURL")));
					animal.setFullImage(c.getString(c.getColumnIndexOrThrow("FullImage")));
					
					listAnimal.add(animal);
				}while(c.moveToNext());
			}
			c.close();
		}
		
		return listAnimal; 
	}
 
	/**
	 * Returns every FunFactsEng row, including rows whose Facts is empty. The Where and Random
	 * variants filter those out with Facts!=''.
	 */
	public List<FunFacts> selectFunFactsEng(){
		List<FunFacts> listFunFacts = new ArrayList<FunFacts>();

		FunFacts funFacts;
		Cursor c = db.query("FunFactsEng", new String[] {"FunfactsID", "AnimalID", "Category",
				"Name", "Facts"}, null, null, null, null, null);
		
		if(c.moveToFirst()){
			do{
				funFacts = new FunFacts();
				
				funFacts.setFunfactsId(c.getString(c.getColumnIndexOrThrow("FunfactsID")));
				funFacts.setAnimalId(c.getString(c.getColumnIndexOrThrow("AnimalID")));
				funFacts.setCategory(c.getString(c.getColumnIndexOrThrow("Category")));
				funFacts.setName(c.getString(c.getColumnIndexOrThrow("Name")));
				funFacts.setFacts(c.getString(c.getColumnIndexOrThrow("Facts")));
				
				listFunFacts.add(funFacts);
			}while(c.moveToNext());
		}
		c.close();
		
		return listFunFacts; 
	}

	/**
	 * Works like selectFunFactsEng but reads the FunFactsInd table.
	 */
	public List<FunFacts> selectFunFactsInd(){
		List<FunFacts> listFunFacts = new ArrayList<FunFacts>();
		
		FunFacts funFacts;
		Cursor c = db.query("FunFactsInd", new String[] {"FunfactsID", "AnimalID", "Category",
				"Name", "Facts"}, null, null, null, null, null);
		
		if(c.moveToFirst()){
			do{
				funFacts = new FunFacts();
				
				funFacts.setFunfactsId(c.getString(c.getColumnIndexOrThrow("FunfactsID")));
				funFacts.setAnimalId(c.getString(c.getColumnIndexOrThrow("AnimalID")));
				funFacts.setCategory(c.getString(c.getColumnIndexOrThrow("Category")));
				funFacts.setName(c.getString(c.getColumnIndexOrThrow("Name")));
				funFacts.setFacts(c.getString(c.getColumnIndexOrThrow("Facts")));
				
				listFunFacts.add(funFacts);
			}while(c.moveToNext());
		}
		c.close();
		
		return listFunFacts; 
	}
	
	/**
	 * Returns every Activities row, unfiltered and in table order. Unlike the Where variants, it
	 * sets no animal name on the items. IsReminder is read as an int.
	 */
	public List<ChildActivities> selectActivities(){
		List<ChildActivities> listActivities = new ArrayList<ChildActivities>();

		ChildActivities activities;
		Cursor c = db.query("Activities", new String[] {"AnimalID", "Time", "Description",
				"Latitude", "Longitude", "IsReminder","alarmId","activitiesId"}, null, null, null, null, null);

		if(c.moveToFirst()){
			do{
				activities = new ChildActivities();
				activities.setAlarmId(c.getString(c.getColumnIndexOrThrow("alarmId")));
				activities.setAnimalId(c.getString(c.getColumnIndexOrThrow("AnimalID")));
				activities.setTime(c.getString(c.getColumnIndexOrThrow("Time")));
				activities.setDescription(c.getString(c.getColumnIndexOrThrow("Description")));
				activities.setLatitude(c.getString(c.getColumnIndexOrThrow("Latitude")));
				activities.setLongitude(c.getString(c.getColumnIndexOrThrow("Longitude")));
				activities.setReminder(c.getInt(c.getColumnIndexOrThrow("IsReminder")));
				// getColumnIndex returns -1 for a missing column instead of throwing, unlike the
				// getColumnIndexOrThrow calls around it.
				activities.setActivitiesId(c.getInt(c.getColumnIndex("activitiesId")));
				
				listActivities.add(activities);
			}while(c.moveToNext());
		}
		c.close();
		
		return listActivities; 
	}
	
	/**
	 * Builds a one- or two-condition filter on Activities from column names and values. For
	 * example, ("IsReminder", "1", "Time", "09:00") gives "IsReminder= ? AND Time= ?" with the
	 * args ["1", "09:00"]. Each result gets its name from AnimalEng.
	 */
	public List<ChildActivities> selectActivitiesWhereEng(
			String Selection1, String value1, String Selection2, String value2){
		
		List<ChildActivities> listActivities = new ArrayList<ChildActivities>();

		String whereclause;
		String[] whereArgs;
		
		// Selection2 must not be null, because equals is called on it. Passing "" selects the
		// single-condition form and value2 is then not used.
		if(Selection2.equals("")){
			// The column names are joined into the clause text and only the values are bound. With
			// Selection1 "AnimalID" the clause is "AnimalID= ?".
			whereclause = Selection1+"= ?";
			whereArgs = new String[] {String.valueOf(value1)};
		}
		else{
			whereclause = Selection1+"= ? AND "+ Selection2+"= ?";
			whereArgs = new String[] {String.valueOf(value1), String.valueOf(value2)};
		}
		
		ChildActivities activities;
		Cursor c = db.query("Activities", new String[] {"AnimalID", "Time", "Description",
				"Latitude", "Longitude","alarmId", "IsReminder","activitiesId"}, whereclause, whereArgs, null, null, null);

		if(c.moveToFirst()){
			do{
				activities = new ChildActivities();
				
				String id = c.getString(c.getColumnIndexOrThrow("AnimalID"));
				activities.setAnimalId(id);
				activities.setTime(c.getString(c.getColumnIndexOrThrow("Time")));
				activities.setDescription(c.getString(c.getColumnIndexOrThrow("Description")));
				activities.setLatitude(c.getString(c.getColumnIndexOrThrow("Latitude")));
				activities.setLongitude(c.getString(c.getColumnIndexOrThrow("Longitude")));
				activities.setReminder(c.getInt(c.getColumnIndexOrThrow("IsReminder")));
				// One selectNameAnimalEng query per row. The result is "" when the AnimalID has no
				// AnimalEng row, for example an activity with no animal.
				activities.setName(selectNameAnimalEng(id));
				activities.setActivitiesId(c.getInt(c.getColumnIndex("activitiesId")));
				activities.setAlarmId(c.getString(c.getColumnIndexOrThrow("alarmId")));
				
				listActivities.add(activities);
			}while(c.moveToNext());
		}
		c.close();
		
		return listActivities; 
	}
	
	/**
	 * Works like selectActivitiesWhereEng on the same Activities table, but takes each row's name
	 * from AnimalInd.
	 */
	public List<ChildActivities> selectActivitiesWhereInd(
			String Selection1, String value1, String Selection2, String value2){
		
		List<ChildActivities> listActivities = new ArrayList<ChildActivities>();

		String whereclause;
		String[] whereArgs;
		
		if(Selection2.equals("")){
			whereclause = Selection1+"= ?";
			whereArgs = new String[] {String.valueOf(value1)};
		}
		else{
			whereclause = Selection1+"= ? AND "+ Selection2+"= ?";
			whereArgs = new String[] {String.valueOf(value1), String.valueOf(value2)};
		}
		
		ChildActivities activities;
		Cursor c = db.query("Activities", new String[] {"AnimalID", "Time", "Description",
				"Latitude", "Longitude","alarmId" ,"IsReminder","activitiesId"}, whereclause, whereArgs, null, null, null);

		if(c.moveToFirst()){
			do{
				activities = new ChildActivities();
				
				String id = c.getString(c.getColumnIndexOrThrow("AnimalID"));
				activities.setAnimalId(id);
				activities.setTime(c.getString(c.getColumnIndexOrThrow("Time")));
				activities.setDescription(c.getString(c.getColumnIndexOrThrow("Description")));
				activities.setLatitude(c.getString(c.getColumnIndexOrThrow("Latitude")));
				activities.setLongitude(c.getString(c.getColumnIndexOrThrow("Longitude")));
				activities.setReminder(c.getInt(c.getColumnIndexOrThrow("IsReminder")));
				activities.setActivitiesId(c.getInt(c.getColumnIndex("activitiesId")));
				activities.setName(selectNameAnimalInd(id));
				activities.setAlarmId(c.getString(c.getColumnIndexOrThrow("alarmId")));
				
				listActivities.add(activities);
			}while(c.moveToNext());
		}
		c.close();
		
		return listActivities; 
	}
	
	/**
	 * Returns the non-empty fun facts whose column param equals value. param goes into the SQL
	 * text as a column name, so it must be a real FunFactsEng column: with "AnimalID" and "12" the
	 * query is "... WHERE AnimalID=? AND Facts!=''".
	 */
	public List<FunFacts> selectFunFactsWhereEng(String param, String value){
		List<FunFacts> listFunFacts = new ArrayList<FunFacts>();

		// Rows with a NULL Facts are excluded too, because in SQL NULL != '' evaluates to NULL,
		// not true.
		String QUERY = "SELECT * FROM FunFactsEng WHERE " + param + "=? AND Facts!=''";
		
		Cursor c = db.rawQuery(QUERY, new String[] {String.valueOf(value)});
		
		FunFacts funFacts;
		
		if(c.moveToFirst()){
			do{
				funFacts = new FunFacts();
				
				funFacts.setFunfactsId(c.getString(c.getColumnIndexOrThrow("FunfactsID")));
				funFacts.setAnimalId(c.getString(c.getColumnIndexOrThrow("AnimalID")));
				funFacts.setCategory(c.getString(c.getColumnIndexOrThrow("Category")));
				funFacts.setName(c.getString(c.getColumnIndexOrThrow("Name")));
				funFacts.setFacts(c.getString(c.getColumnIndexOrThrow("Facts")));
				
				listFunFacts.add(funFacts);
			}while(c.moveToNext());
		}
		c.close();
		
		return listFunFacts; 
	}

	/**
	 * Works like selectFunFactsWhereEng but reads FunFactsInd.
	 */
	public List<FunFacts> selectFunFactsWhereInd(String param, String value){
		List<FunFacts> listFunFacts = new ArrayList<FunFacts>();

		String QUERY = "SELECT * FROM FunFactsInd WHERE " + param + "=? AND Facts!=''";
		
		Cursor c = db.rawQuery(QUERY, new String[] {String.valueOf(value)});
		
		FunFacts funFacts;
		
		if(c.moveToFirst()){
			do{
				funFacts = new FunFacts();
				
				funFacts.setFunfactsId(c.getString(c.getColumnIndexOrThrow("FunfactsID")));
				funFacts.setAnimalId(c.getString(c.getColumnIndexOrThrow("AnimalID")));
				funFacts.setCategory(c.getString(c.getColumnIndexOrThrow("Category")));
				funFacts.setName(c.getString(c.getColumnIndexOrThrow("Name")));
				funFacts.setFacts(c.getString(c.getColumnIndexOrThrow("Facts")));
				
				listFunFacts.add(funFacts);
			}while(c.moveToNext());
		}
		c.close();
		
		return listFunFacts; 
	}	
	
	/**
	 * Returns the AnimalID of the last row the cursor yields among fun facts with non-empty Facts,
	 * or "" when there is none. There is no ORDER BY, so SQLite decides which row comes last.
	 */
	public String selectFunFactsAnimalIdEng(){
		String id = "";
		Cursor c = db.query("FunFactsEng", new String[] {"AnimalID"}, "Facts!=''", null, null, null, null);
		
		if(c.moveToFirst()){
			do{
				id = c.getString(c.getColumnIndexOrThrow("AnimalID"));
			}while(c.moveToNext());
		}
		c.close();
		return id;
	}

	/**
	 * Works like selectFunFactsAnimalIdEng but reads FunFactsInd.
	 */
	public String selectFunFactsAnimalIdInd(){
		String id = "";
		Cursor c = db.query("FunFactsInd", new String[] {"AnimalID"}, "Facts!=''", null, null, null, null);
		
		if(c.moveToFirst()){
			do{
				id = c.getString(c.getColumnIndexOrThrow("AnimalID"));
			}while(c.moveToNext());
		}
		c.close();
		return id;
	}
	
	/**
	 * Builds the category list for AnimalEng: first an entry for all animals with the table's
	 * total count, then one entry per distinct non-null Category with its own count. With 3 Birds
	 * and 2 Reptiles rows, the result is [all:5, Birds:3, Reptiles:2], though the order of the
	 * distinct categories is not fixed.
	 */
	public List<AnimalCategory> selectCategoryAnimalEng(Context ctx){
		List<AnimalCategory> listCategory = new ArrayList<AnimalCategory>();
		String QUERY = "SELECT DISTINCT(Category) FROM AnimalEng";

		Cursor c = db.rawQuery(QUERY, null);
		
		AnimalCategory animalCategory = new AnimalCategory();
		animalCategory.setCategory(ctx.getResources().getString(R.string.showing_all_animal));
		// A null argument makes getCountCategoryEng count the whole table instead of one category.
		animalCategory.setCount(getCountCategoryEng(null));
		listCategory.add(animalCategory);
		
		
		if(c.moveToFirst()){
			do{
				// A missing Category column makes getColumnIndexOrThrow throw
				// IllegalArgumentException. That is logged and the row skipped, so the list still
				// holds at least the entry for all animals.
				try{
					String category = c.getString(c.getColumnIndexOrThrow("Category"));
					// DISTINCT returns one NULL row when some animals have no category, and that
					// row is skipped here.
					if(category != null){
						animalCategory = new AnimalCategory();
						animalCategory.setCategory(category);
						// Each category costs one more query through getCountCategoryEng.
						animalCategory.setCount(getCountCategoryEng(category));
						listCategory.add(animalCategory);
					}
						
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
			}while(c.moveToNext());
		}
		c.close();
		return listCategory;
	}
	
	/**
	 * Works like selectCategoryAnimalEng but reads AnimalInd and counts through
	 * getCountCategoryInd.
	 */
	public List<AnimalCategory> selectCategoryAnimalInd(Context ctx){
		List<AnimalCategory> listCategory = new ArrayList<AnimalCategory>();
		String QUERY = "SELECT DISTINCT(Category) FROM AnimalInd";
		
		Cursor c = db.rawQuery(QUERY, null);
		
		AnimalCategory animalCategory = new AnimalCategory();
		animalCategory.setCategory(ctx.getResources().getString(R.string.showing_all_animal));
		animalCategory.setCount(getCountCategoryInd(null));
		listCategory.add(animalCategory);
			
		if(c.moveToFirst()){
			do{
				try{
					String category = c.getString(c.getColumnIndexOrThrow("Category"));
					if(category != null){
						animalCategory = new AnimalCategory();
						animalCategory.setCategory(category);
						animalCategory.setCount(getCountCategoryInd(category));
						listCategory.add(animalCategory);
					}

				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
			}while(c.moveToNext());
		}
		c.close();
		return listCategory;
	}
 
	/**
	 * Counts AnimalEng rows, over the whole table when param is null, otherwise over rows whose
	 * Category equals param. Every pass of the loop assigns the same getCount total, so 3 matching
	 * rows give 3 and no rows leave 0.
	 */
	private int getCountCategoryEng(String param){
		int countCategory = 0;
		
		String QUERY;
		String[] args;
		if(param == null){
			QUERY = "SELECT * FROM AnimalEng";
			args = null;
		}else{
			QUERY = "SELECT * FROM AnimalEng WHERE Category = ?";
			args = new String[] {param};
		}
		

		Cursor c = db.rawQuery(QUERY, args);
		
		if(c.moveToFirst()){
			do{
				try{
					countCategory = c.getCount();
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
			}while(c.moveToNext());
		}
			
		c.close();
		return countCategory;
	}
	
	/**
	 * Works like getCountCategoryEng but counts rows of AnimalInd.
	 */
	private int getCountCategoryInd(String param){
		int countCategory = 0;
		
		String QUERY;
		String[] args;
		if(param == null){
			QUERY = "SELECT * FROM AnimalInd";
			args = null;
		}else{
			QUERY = "SELECT * FROM AnimalInd WHERE Category = ?";
			args = new String[] {param};
		}
		

		Cursor c = db.rawQuery(QUERY, args);
		
		if(c.moveToFirst()){
			do{
				try{
					countCategory = c.getCount();
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
			}while(c.moveToNext());
		}
			
		c.close();
		return countCategory;
	}

	/**
	 * Returns the ImageUrl values stored for one animal, in table order, or an empty list. A
	 * missing ImageUrl column is logged through the catch and that row left out.
	 */
	public List<String> selectGallery(String id){
		List<String> listGallery = new ArrayList<String>();
		String QUERY = "SELECT * FROM Gallery WHERE AnimalID = ?";

		Cursor c = db.rawQuery(QUERY, new String[] {String.valueOf(id)});
		
		if(c.moveToFirst()){
			do{
				try{
					String file_name = c.getString(c.getColumnIndexOrThrow("ImageUrl"));
					listGallery.add(file_name);
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
			}while(c.moveToNext());
		}
		c.close();
		
		return listGallery;
	}
	
	/**
	 * Loads one animal by id from AnimalEng. If no row matches, the returned Animal has none of
	 * these fields set, and getAnimalCollectionEng checks for that through the null or empty id.
	 * If several rows match, the last one's values remain.
	 */
	public Animal selectAnimalWhereAnimalIDEng(String id){
		Animal animal = new Animal();
		
		String name;
		String QUERY = "SELECT * FROM AnimalEng WHERE AnimalID = ?";

		Cursor c = db.rawQuery(QUERY, new String[] {String.valueOf(id)});
		
		if(c.moveToFirst()){
			do{
				name = c.getString(c.getColumnIndexOrThrow("Name"));
				
				// The id set is the argument, not the column value, so it is set only when a row
				// was found.
				animal.setAnimalId(id);
				animal.setCategory(c.getString(c.getColumnIndexOrThrow("Category")));
				animal.setName(name);
				animal.setNameEng(name);
				animal.setNameInd(selectNameAnimalInd(id));
				animal.setNickName(c.getString(c.getColumnIndexOrThrow("Nickname")));
				animal.setTagLine(c.getString(c.getColumnIndexOrThrow("Tagline")));
				animal.setDescription(c.getString(c.getColumnIndexOrThrow("Description")));
				animal.setSpeciesName(c.getString(c.getColumnIndexOrThrow("SpeciesName")));
				animal.setPopulation(c.getString(c.getColumnIndexOrThrow("Population")));
				animal.setHabitat(c.getString(c.getColumnIndexOrThrow("Habitat")));
				animal.setWeight(c.getString(c.getColumnIndexOrThrow("Weight")));
				animal.setLength(c.getString(c.getColumnIndexOrThrow("Length")));
				animal.setFood(c.getString(c.getColumnIndexOrThrow("Food")));
				animal.setDeployment(c.getString(c.getColumnIndexOrThrow("Deployment")));
				animal.setAge(c.getString(c.getColumnIndexOrThrow("Age")));
				animal.setWikipediaUrl(c.getString(c.getColumnIndexOrThrow("WikipediaURL")));
				animal.setFullImage(c.getString(c.getColumnIndexOrThrow("FullImage")));
				animal.setAnimal_ThumbImage(c.getString(c.getColumnIndexOrThrow("Animal_ThumbImage")));
				
			}while(c.moveToNext());
		}
		c.close();
		
		return animal;
	}
	
	/**
	 * Works like selectAnimalWhereAnimalIDEng but reads AnimalInd, takes the id from the AnimalID
	 * column and looks up nameEng in AnimalEng.
	 */
	public Animal selectAnimalWhereAnimalIDInd(String id){
		Animal animal = new Animal();
		
		String name;
		String QUERY = "SELECT * FROM AnimalInd WHERE AnimalID = ?";

		Cursor c = db.rawQuery(QUERY, new String[] {String.valueOf(id)});
		
		if(c.moveToFirst()){
			do{
				name = c.getString(c.getColumnIndexOrThrow("Name"));

				animal.setAnimalId(c.getString(c.getColumnIndexOrThrow("AnimalID")));
				animal.setCategory(c.getString(c.getColumnIndexOrThrow("Category")));
				animal.setName(name);
				animal.setNameInd(name);
				animal.setNameEng(selectNameAnimalEng(id));
				animal.setNickName(c.getString(c.getColumnIndexOrThrow("Nickname")));
				animal.setTagLine(c.getString(c.getColumnIndexOrThrow("Tagline")));
				animal.setDescription(c.getString(c.getColumnIndexOrThrow("Description")));
				animal.setSpeciesName(c.getString(c.getColumnIndexOrThrow("SpeciesName")));
				animal.setPopulation(c.getString(c.getColumnIndexOrThrow("Population")));
				animal.setHabitat(c.getString(c.getColumnIndexOrThrow("Habitat")));
				animal.setWeight(c.getString(c.getColumnIndexOrThrow("Weight")));
				animal.setLength(c.getString(c.getColumnIndexOrThrow("Length")));
				animal.setFood(c.getString(c.getColumnIndexOrThrow("Food")));
				animal.setDeployment(c.getString(c.getColumnIndexOrThrow("Deployment")));
				animal.setAge(c.getString(c.getColumnIndexOrThrow("Age")));
				animal.setWikipediaUrl(c.getString(c.getColumnIndexOrThrow("WikipediaURL")));
				
			}while(c.moveToNext());
		}
		
		c.close();
		
		return animal;
	}
	
	/**
	 * Gathers one animal's data for a detail view: the animal with a thumbnail value, its
	 * non-empty fun facts, its activities and its gallery URLs. For id "12" with a matching row,
	 * the thumbnail name is "thumb_12"; with no row it stays "thumb_no_photos_yet".
	 */
	public AnimalCollection getAnimalCollectionEng(String id, boolean isConnect){
		AnimalCollection animalCollection = new AnimalCollection();
		Animal animal = selectAnimalWhereAnimalIDEng(id);
		
		String file_name_thumb = "thumb_no_photos_yet";
		String file_name = "full_no_photos_yet";
		
		// An unset or empty id means selectAnimalWhereAnimalIDEng found no row, so the placeholder
		// names are kept.
		if(animal.getAnimalId() != null && !animal.getAnimalId().equals("")){
				file_name_thumb = "thumb_"+animal.getAnimalId();
				file_name = "full_"+animal.getAnimalId();
		}

		// The value Util.getResId returns for the thumbnail name becomes the animal's thumb image.
		int i = Util.getResId(0, file_name_thumb, 1);
		animal.setThumbImage(i);
		
		List<FunFacts> funfacts = selectFunFactsWhereEng("AnimalID", id);
		// Each fun fact gets the animal's thumbnail value, so a list of facts can show the
		// animal's picture.
		for(int k=0; k<funfacts.size(); k++){
			funfacts.get(k).setThumbnail(animal.getThumbnail());
		}
		
		// The empty Selection2 leaves only the AnimalID = id condition.
		List<ChildActivities> activities = selectActivitiesWhereEng("AnimalID", id, "","");
		
		List<String> gallery = selectGallery(id);
		
		animalCollection.setActivities(activities);
		animalCollection.setAnimal(animal);
		animalCollection.setFunFacts(funfacts);
		animalCollection.setGallery(gallery);
		
		return animalCollection;
	}
	
	/**
	 * Works like getAnimalCollectionEng but reads the Ind animal and fun fact tables and takes
	 * activity names from AnimalInd.
	 */
	public AnimalCollection getAnimalCollectionInd(String id, boolean isConnect){
		AnimalCollection animalCollection = new AnimalCollection();
		Animal animal = selectAnimalWhereAnimalIDInd(id);
		
		String file_name_thumb = "thumb_no_photos_yet";
		String file_name = "full_no_photos_yet";

		if(animal.getAnimalId() != null && !animal.getAnimalId().equals("")){
				file_name_thumb = "thumb_"+animal.getAnimalId();
				file_name = "full_"+animal.getAnimalId();
		}
		
		int i = Util.getResId(1, file_name_thumb, 1);
		int m = Util.getResId(1, file_name, 2);
		animal.setThumbImage(i);
		
		List<FunFacts> funfacts = selectFunFactsWhereInd("AnimalID", id);
		for(int k=0; k<funfacts.size(); k++){
			funfacts.get(k).setThumbnail(animal.getThumbnail());
		}		
		List<ChildActivities> activities = selectActivitiesWhereInd("AnimalID", id,"","");
		List<String> gallery = selectGallery(id);
		
		animalCollection.setActivities(activities);
		animalCollection.setAnimal(animal);
		animalCollection.setFunFacts(funfacts);
		animalCollection.setGallery(gallery);
		
		return animalCollection;
	}

	/**
	 * Returns each distinct Time once, in SQLite's sort order for the stored values. For
	 * zero-padded "HH:mm" text this is chronological, for example "09:00" before "13:30", while an
	 * unpadded "9:00" would sort after "13:30".
	 */
	public List<String> selectTimeActivities(){
		List<String> listTime = new ArrayList<String>();

		String QUERY = "SELECT DISTINCT(Time) FROM Activities ORDER BY Time";
		
		Cursor c = db.rawQuery(QUERY, null);
		
		if(c.moveToFirst()){
			do{
				String time = c.getString(c.getColumnIndexOrThrow("Time"));
				listTime.add(time);
			}while(c.moveToNext());
		}
		c.close();
		
		return listTime;
	}
	
	/**
	 * Groups all activities by time, one GroupActivities per distinct time. With times "09:00" and
	 * "13:30" that is two groups, each filled by its own Where query with names from AnimalEng.
	 */
	public List<GroupActivities> getOriginalActivitiesEng(){
		List<GroupActivities> listGroupActivities = new ArrayList<GroupActivities>();
		List<String> listTime = selectTimeActivities();
		GroupActivities groupActivities;
		
		for(int i=0; i<listTime.size(); i++){
			groupActivities = new GroupActivities();
			groupActivities.setTime(listTime.get(i));
			groupActivities.setChildActivities(selectActivitiesWhereEng("Time", listTime.get(i),"",""));
			listGroupActivities.add(groupActivities);
		}
		
		return listGroupActivities;
	}
	
	/**
	 * Works like getOriginalActivitiesEng but fills the groups through selectActivitiesWhereInd,
	 * so names come from AnimalInd.
	 */
	public List<GroupActivities> getOriginalActivitiesInd(){
		List<GroupActivities> listGroupActivities = new ArrayList<GroupActivities>();
		List<String> listTime = selectTimeActivities();
		GroupActivities groupActivities;
		
		for(int i=0; i<listTime.size(); i++){
			groupActivities = new GroupActivities();
			groupActivities.setTime(listTime.get(i));
			groupActivities.setChildActivities(selectActivitiesWhereInd("Time", listTime.get(i),"",""));
			listGroupActivities.add(groupActivities);
		}
		
		return listGroupActivities;
	}
	
	/**
	 * Builds the same time groups, but each holds only activities with IsReminder "1" at that
	 * time, with names from AnimalEng.
	 */
	public List<GroupActivities> getFilterActivitiesEng(){
		List<GroupActivities> listGroupActivities = new ArrayList<GroupActivities>();
		List<String> listTime = selectTimeActivities();
		GroupActivities groupActivities;
		
		for(int i=0; i<listTime.size(); i++){
			groupActivities = new GroupActivities();
			groupActivities.setTime(listTime.get(i));
			groupActivities.setChildActivities(selectActivitiesWhereEng("IsReminder", "1", "Time", listTime.get(i)));
			
			// A time with no reminded activity gives an empty list, and that group is left out, so
			// the result holds only times that have reminders.
			if(groupActivities.getChildActivities() == null || groupActivities.getChildActivities().size() > 0){
				listGroupActivities.add(groupActivities);
			}
		}
		
		return listGroupActivities;
	}

	/**
	 * Works like getFilterActivitiesEng but takes names from AnimalInd.
	 */
	public List<GroupActivities> getFilterActivitiesInd(){
		List<GroupActivities> listGroupActivities = new ArrayList<GroupActivities>();
		List<String> listTime = selectTimeActivities();
		GroupActivities groupActivities;
		
		for(int i=0; i<listTime.size(); i++){
			groupActivities = new GroupActivities();
			groupActivities.setTime(listTime.get(i));
			groupActivities.setChildActivities(selectActivitiesWhereInd("IsReminder", "1", "Time", listTime.get(i)));

			if(groupActivities.getChildActivities() == null || groupActivities.getChildActivities().size() > 0){
				listGroupActivities.add(groupActivities);
			}
		}
		
		return listGroupActivities;
	}
	
	/**
	 * Counts the activities whose IsReminder is '1' and writes the number into tv, writing "0"
	 * when there are none. Because it calls setText, it must run on the thread that owns the view.
	 */
	public void getCountReminder(TextView tv){
		int countReminder = 0;
		String QUERY = "SELECT * FROM Activities WHERE IsReminder = '1'";
		Cursor c = db.rawQuery(QUERY, null);
		
		if(c.moveToFirst()){
			do{
				countReminder = c.getCount();
			}while(c.moveToNext());
		}
		c.close();
		tv.setText(String.valueOf(countReminder));
	}
	
	/**
	 * Returns the AnimalEng Name for an AnimalID, or "" when no row matches. When several rows
	 * match, the last one's name is returned.
	 */
	public String selectNameAnimalEng(String param){
		String name = "";
		String QUERY = "SELECT Name FROM AnimalEng WHERE AnimalID = ?";
		Cursor c = db.rawQuery(QUERY, new String[] {String.valueOf(param)});
		
		if(c.moveToFirst()){
			do{
				name = c.getString(c.getColumnIndexOrThrow("Name"));
			}while(c.moveToNext());
		}
		c.close();
		return name;
	}
	
	/**
	 * Works like selectNameAnimalEng but reads AnimalInd.
	 */
	public String selectNameAnimalInd(String param){
		String name = "";
		String QUERY = "SELECT Name FROM AnimalInd WHERE AnimalID = ?";
		Cursor c = db.rawQuery(QUERY, new String[] {String.valueOf(param)});
		
		if(c.moveToFirst()){
			do{
				name = c.getString(c.getColumnIndexOrThrow("Name"));
			}while(c.moveToNext());
		}
		c.close();
		return name;
	}

	/**
	 * Sets the IsReminder flag of the activity with the given activitiesId. For id 7 the where
	 * text is "activitiesId = '7'" and no arguments are bound.
	 */
	public void updateActivities(int activities_id,int is_reminder){
		 ContentValues updatedValues = new ContentValues();
		 
		 updatedValues.put("IsReminder", is_reminder);
		 db.update("Activities", updatedValues, 
				 "activitiesId = '"+activities_id+"'", null);
	}

	/**
	 * Stores an alarm id on the activity with the given activitiesId, using the same quoted where
	 * text as the other updateActivities.
	 */
	public void updateActivities(int activities_id,String alarmid){
		 ContentValues updatedValues = new ContentValues();
		 
		 updatedValues.put("alarmId", alarmid);
		 db.update("Activities", updatedValues, 
				 "activitiesId = '"+activities_id+"'", null);
	}
	
	/**
	 * Returns every News row in table order. A missing column throws IllegalArgumentException,
	 * which is logged and that row left out.
	 */
	public List<News> selectNews(){
		List<News> listNews = new ArrayList<News>();
		News news;
		
		String QUERY = "SELECT * FROM News";
		Cursor c = db.rawQuery(QUERY, null);
		
		if(c.moveToFirst()){
			do{
				try{
					news = new News();

					news.setId(c.getString(c.getColumnIndexOrThrow("NewsID")));
					news.setDate(c.getString(c.getColumnIndexOrThrow("NewsDate")));
					news.setHeadline(c.getString(c.getColumnIndexOrThrow("Headline")));
					news.setImage(c.getString(c.getColumnIndexOrThrow("NewsImage")));
					news.setDescription(c.getString(c.getColumnIndexOrThrow("NewsDescription"))); 
	
					listNews.add(news);
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
			}while(c.moveToNext());
		}
		c.close();

		return listNews;
	}

	/**
	 * Picks one filter in order of priority: a non-empty animalId wins, then a non-empty name,
	 * otherwise every map point tied to an animal. For example, ("12", "Gate") filters only on
	 * AnimalID "12".
	 */
	public List<com.dratanor.zooapp.model.Map> selectMap(String animalId, String name){
		List<com.dratanor.zooapp.model.Map> listMap = new ArrayList<com.dratanor.zooapp.model.Map>();
		com.dratanor.zooapp.model.Map map;
		
		String QUERY;
		String[] args;
		
		if(animalId!= null && !animalId.equals("")){
			QUERY = "SELECT * FROM Map WHERE AnimalID = ?";
			args = new String[] {animalId};
		}else if(name!= null && !name.equals("")){
			QUERY = "SELECT * FROM Map WHERE Name = ?";
			args = new String[] {name};
		}else{
			// Rows with a NULL AnimalID fail this test as well, since NULL != '' is not true in
			// SQL.
			QUERY = "SELECT * FROM Map WHERE AnimalID != ''";
			args = null;
		}
		
		Cursor c = db.rawQuery(QUERY, args);
		
		if(c.moveToFirst()){
			do{
				try{
					map = new com.dratanor.zooapp.model.Map();
					map.setAnimalId(c.getString(c.getColumnIndexOrThrow("AnimalID")));
					map.setName(c.getString(c.getColumnIndexOrThrow("Name")));
					// Coordinates are read as doubles from the columns Lattitude and Longitude.
					map.setLatitude(c.getDouble(c.getColumnIndexOrThrow("Lattitude")));
					map.setLongitude(c.getDouble(c.getColumnIndexOrThrow("Longitude")));
					map.setTitle_ind(c.getString(c.getColumnIndexOrThrow("indName")));
					map.setTitle_eng(c.getString(c.getColumnIndexOrThrow("engName")));
					listMap.add(map);
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
			}while(c.moveToNext());
		}
		c.close();

		return listMap;
	}
	
	/**
	 * Returns every Map row, including points with an empty AnimalID, which selectMap without
	 * arguments leaves out.
	 */
	public List<com.dratanor.zooapp.model.Map> selectAllMap(){
		List<com.dratanor.zooapp.model.Map> listMap = new ArrayList<com.dratanor.zooapp.model.Map>();
		com.dratanor.zooapp.model.Map map;
		
		String QUERY = "SELECT * FROM Map";
		Cursor c = db.rawQuery(QUERY, null);
		
		if(c.moveToFirst()){
			do{
				try{
					map = new com.dratanor.zooapp.model.Map();
					map.setAnimalId(c.getString(c.getColumnIndexOrThrow("AnimalID")));
					map.setName(c.getString(c.getColumnIndexOrThrow("Name")));
					map.setLatitude(c.getDouble(c.getColumnIndexOrThrow("Lattitude")));
					map.setLongitude(c.getDouble(c.getColumnIndexOrThrow("Longitude")));
					map.setTitle_ind(c.getString(c.getColumnIndexOrThrow("indName")));
					map.setTitle_eng(c.getString(c.getColumnIndexOrThrow("engName")));
					listMap.add(map);
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
			}while(c.moveToNext());
		}
		c.close();

		return listMap;
	}
	
	/**
	 * Returns the rows of the table Tranportation whose tranportation column equals the argument.
	 * Missing columns are logged and those rows left out.
	 */
	public List<Transportation> selectTransportation(String transportation){
		List<Transportation> listTransportation = new ArrayList<Transportation>();
		Transportation helper;
		
		String QUERY = "SELECT * FROM Tranportation WHERE tranportation=?";
		Cursor c = db.rawQuery(QUERY, new String[] {String.valueOf(transportation)});
		
		if(c.moveToFirst()){
			do{
				try{
					helper = new Transportation();

					helper.setTransportation(c.getString(c.getColumnIndexOrThrow("tranportation")));
					helper.setLocation(c.getString(c.getColumnIndexOrThrow("location")));
					helper.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
	
					listTransportation.add(helper);
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
			}while(c.moveToNext());
		}
		c.close();

		return listTransportation;
	}
	
	/**
	 * Returns up to 20 non-empty fun facts in a new random order on each call, or fewer when the
	 * table has fewer such rows.
	 */
	public List<FunFacts> selectRandomFunfactsEng(){
		List<FunFacts> listFunFacts = new ArrayList<FunFacts>();

		FunFacts funFacts;
		
		String QUERY = "SELECT * FROM FunFactsEng WHERE Facts != '' ORDER BY RANDOM() LIMIT 20 ";
		Cursor c = db.rawQuery(QUERY, null);
		
		if(c.moveToFirst()){
			do{
				try{
					funFacts = new FunFacts();
					
					funFacts.setFunfactsId(c.getString(c.getColumnIndexOrThrow("FunfactsID")));
					funFacts.setAnimalId(c.getString(c.getColumnIndexOrThrow("AnimalID")));
					funFacts.setCategory(c.getString(c.getColumnIndexOrThrow("Category")));
					funFacts.setName(c.getString(c.getColumnIndexOrThrow("Name")));
					funFacts.setFacts(c.getString(c.getColumnIndexOrThrow("Facts")));
					
					listFunFacts.add(funFacts);
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
			}while(c.moveToNext());
		}
		c.close();

		return listFunFacts;
	}

	/**
	 * Works like selectRandomFunfactsEng but reads FunFactsInd.
	 */
	public List<FunFacts> selectRandomFunfactsInd(){
		List<FunFacts> listFunFacts = new ArrayList<FunFacts>();

		FunFacts funFacts;
		
		String QUERY;
		QUERY = "SELECT * FROM FunFactsInd WHERE Facts != '' ORDER BY RANDOM() LIMIT 20 ";
		Cursor c = db.rawQuery(QUERY, null);
		
		if(c.moveToFirst()){
			do{
				try{
					funFacts = new FunFacts();
					
					funFacts.setFunfactsId(c.getString(c.getColumnIndexOrThrow("FunfactsID")));
					funFacts.setAnimalId(c.getString(c.getColumnIndexOrThrow("AnimalID")));
					funFacts.setCategory(c.getString(c.getColumnIndexOrThrow("Category")));
					funFacts.setName(c.getString(c.getColumnIndexOrThrow("Name")));
					funFacts.setFacts(c.getString(c.getColumnIndexOrThrow("Facts")));
					listFunFacts.add(funFacts);
					
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
			}while(c.moveToNext());
		}
		c.close();

		return listFunFacts;
	}
	
	/**
	 * Finds the animal at an exact map point. The doubles are bound in their Java text form, so
	 * 112.5 becomes "112.5", and the match depends on the stored values comparing equal. Returns
	 * the last matching AnimalID, or "" when there is none.
	 */
	public String searchAnimalId(double lattitude, double longitude){
		String animalId = "";

		String QUERY = "SELECT AnimalID FROM Map WHERE Lattitude = ? AND Longitude = ? AND AnimalID != ''";
		Cursor c = db.rawQuery(QUERY, new String[] {String.valueOf(lattitude), String.valueOf(longitude)});
		
		if(c.moveToFirst()){
			do{
				try{
					animalId = c.getString(c.getColumnIndexOrThrow("AnimalID"));
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
			}while(c.moveToNext());
		}
		
		c.close();
		return animalId;
	}
	
	/**
	 * Returns the first activity whose hour is at or after currTime, where currTime is a
	 * 24-hour hour. Example: with times "09:00", "13:30", "16:00" and currTime 13, the 13:30
	 * activity is returned. If none is later, the first time with
	 * an hour above 0 is used instead. If that also fails, an empty ChildActivities is returned.
	 */
	public ChildActivities getNextAttraction(int currTime){
		ChildActivities activities = new ChildActivities();
		List<String> listTime = selectTimeActivities();
		
		for(int i=0; i<listTime.size(); i++){
			String hours = "0";
			// A time that fails to parse as HH:mm keeps hours at "0". Such a time can never be the
			// next attraction in this first pass unless currTime is 0.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			try {
				Date dt = sdf.parse(listTime.get(i));
				// Formatting the parsed Date again with "HH" gives the hour as two digits, so
				// "13:30" becomes "13", which Integer.valueOf reads as 13.
				hours = new SimpleDateFormat("HH").format(dt);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			int hourTimeActivities = Integer.valueOf(hours);

			// Using <= means an activity in the current hour still counts. With currTime 13, both
			// "13:00" and "13:30" qualify, and the first in sorted order is chosen.
			if(currTime <= hourTimeActivities){
				// The single-result lookup takes the name from AnimalEng whatever language the
				// caller shows.
				activities = selectActivitiesWhereEng(listTime.get(i));
				return activities;
			}
		}
		
		// No later activity today: fall back to the first one with a non-zero hour
		for(int i=0; i<listTime.size(); i++){
			// This pass reads the first two characters as the hour. With times "09:00", "13:30",
			// "16:00" and currTime 17, the first pass finds nothing and "09:00" gives 9, so that
			// activity is returned. A time shorter than two characters or not starting with digits
			// throws here.
			int hourTimeActivities = Integer.valueOf(listTime.get(i).substring(0, 2));
			if(0 < hourTimeActivities){
				activities = selectActivitiesWhereEng(listTime.get(i));
				return activities;
			}
		}
		
		return activities;
	}

	
	/**
	 * Returns one ChildActivities for an exact Time match, with the name from AnimalEng. If
	 * several rows share that time, the last one overwrites the fields. With no match, an empty
	 * ChildActivities is returned.
	 */
	public ChildActivities selectActivitiesWhereEng(String strTime){
		ChildActivities model = new ChildActivities();
		String whereclause;
		
		whereclause = "Time= ?";

		
		Cursor c = db.query("Activities", new String[] {"AnimalID", "Time", "Description",
				"Latitude", "Longitude", "IsReminder","activitiesId","alarmId"}, whereclause, new String[] {String.valueOf(strTime)}, null, null, null);
		
		
		if(c.moveToFirst()){
			do{
				String id = c.getString(c.getColumnIndexOrThrow("AnimalID"));
				model.setAnimalId(id);
				model.setTime(c.getString(c.getColumnIndexOrThrow("Time")));
				model.setDescription(c.getString(c.getColumnIndexOrThrow("Description")));
				model.setLatitude(c.getString(c.getColumnIndexOrThrow("Latitude")));
				model.setLongitude(c.getString(c.getColumnIndexOrThrow("Longitude")));
				model.setReminder(c.getInt(c.getColumnIndexOrThrow("IsReminder")));
				model.setName(selectNameAnimalEng(id));
				model.setActivitiesId(c.getInt(c.getColumnIndex("activitiesId")));
				model.setAlarmId(c.getString(c.getColumnIndexOrThrow("alarmId")));
			}while(c.moveToNext());
		}
		c.close();
		
		return model; 
	}
	/**
	 * Insert data to homeBanner tabel
	 */
	public void insertHomeBanner(List<HomeBanner> listBanner){
		// Only rows with a non-empty urlImage are deleted. Rows whose urlImage is empty or NULL,
		// such as those found only through imageFileName, stay in the table.
		db.delete("homeBanner", "urlImage != ''", null);
		
		for (HomeBanner m : listBanner) {
			ContentValues value = new ContentValues();
			
			// The inserted rows carry these six columns only, so imageFileName is not set for
			// them.
			value.put("id", m.getId());
			value.put("urlImage", m.getUrl_image());
			value.put("urlRedirect", m.getUrl_redirect());
			value.put("animalId", m.getAnimal_id());
			value.put("textInd", m.getText_IND());
			value.put("textEng", m.getText_ENG());
			
			// A failed insert returns -1 and the loop moves on to the next banner.
			db.insert("homeBanner", null, value);
		}	
	}
	
	/**
	 * Retrieve data from home banner table
	 * 
	 * @return list banner
	 */
	public List<HomeBanner> selectHomeBanner(boolean isConnect){
		// Returns banners that have an image URL when isConnect is true, otherwise banners that
		// have a local image file name, and falls back to the file-name rows when none have a URL.
		List<HomeBanner> listBanner = new ArrayList<HomeBanner>();
		HomeBanner helper;
		
		String QUERY;
		if(isConnect){
			QUERY = "SELECT * FROM homeBanner WHERE urlImage != ''";
		}else{
			QUERY = "SELECT * FROM homeBanner WHERE imageFileName != ''";
		}
		
		Cursor c = db.rawQuery(QUERY, null);
		
		// Fall back to locally stored banners when none have an image URL
		if(isConnect && !c.moveToFirst()){
			// The first cursor is closed before c is replaced, so it is not left open.
			c.close();
			QUERY = "SELECT * FROM homeBanner WHERE imageFileName != ''";
			c = db.rawQuery(QUERY, null);
		}
		
		if(c.moveToFirst()){
			do{
				try{
					helper = new HomeBanner();
					
					helper.setId(c.getString(c.getColumnIndexOrThrow("id")));
					helper.setUrl_image(c.getString(c.getColumnIndexOrThrow("urlImage")));
					helper.setUrl_redirect(c.getString(c.getColumnIndexOrThrow("urlRedirect")));
					helper.setAnimal_id(c.getString(c.getColumnIndexOrThrow("animalId")));
					helper.setText_ENG(c.getString(c.getColumnIndexOrThrow("textEng")));
					helper.setText_IND(c.getString(c.getColumnIndexOrThrow("textInd")));
					helper.setImageFileName(c.getString(c.getColumnIndexOrThrow("imageFileName")));
					
					listBanner.add(helper);
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
			}while(c.moveToNext());
		}
		c.close();
		
		return listBanner;
	}
	
	
	/**
	 * Insert image URLs of an animal to gallery table
	 */
	public void insertGallery(List<String> gallery, String id){
		
		// The animal's old rows are replaced by the new list
		db.delete("Gallery", "AnimalID = ?", new String[] {id});
		// An empty list leaves the animal with no gallery rows.
		for (String m : gallery) {
			ContentValues value = new ContentValues();
			value.put("AnimalID", id);
			value.put("ImageUrl", m);

			
			db.insert("Gallery", null, value);
		}	
	}
	
	/*********** UPDATE ANIMAL   **************/
	public void updateAnimal(String fullImage, String id){
		// The same FullImage value is written to the matching rows of both AnimalEng and
		// AnimalInd.
		ContentValues value = new ContentValues();	
		value.put("FullImage", fullImage);
		
		db.update("AnimalEng", value, "AnimalID = ?", new String[] {String.valueOf(id)});
        db.update("AnimalInd", value, "AnimalID = ?", new String[] {String.valueOf(id)});
	}

	/**
	 * Insert data to activities table
	 */
	public void insertActivities(List<ChildActivities> listChildActivities){
		// The whole table is emptied first, so every reminder flag and alarm id set before is
		// lost. Each new row gets IsReminder "0", and activitiesId and alarmId are not given here.
		db.delete("Activities", null, null);
		
		for (ChildActivities m : listChildActivities) {
			// Entries with a null or empty time are dropped. Time is what selectTimeActivities and
			// the grouping methods key on.
			if(m.getTime() != null && !m.getTime().equals("")){
				ContentValues value = new ContentValues();
				value.put("AnimalID", m.getAnimalId());
				value.put("Description", m.getDescription());
				value.put("Time", m.getTime());
				value.put("Latitude", m.getLatitude());
				value.put("Longitude", m.getLongitude());
				value.put("IsReminder", "0"); 
				
				db.insert("Activities", null, value);
			}
		}
	}
	
	/**
	 * Insert data to map table
	 */
	public void insertMap(List<Map> listMap){
		// Replaces the whole Map table. Points tied to an animal get both titles from the animal
		// tables before they are stored.
		db.delete("Map", null, null);
		
		for (Map m : listMap) {
			if(m.getAnimalId() != null && !m.getAnimalId().equals("")){
				// This changes the Map objects in the caller's list. An id with no animal row gets
				// "" from selectNameAnimalInd and selectNameAnimalEng.
				m.setTitle_ind(selectNameAnimalInd(m.getAnimalId()));
				m.setTitle_eng(selectNameAnimalEng(m.getAnimalId()));
			}
			
			ContentValues value = new ContentValues();
			value.put("AnimalID", m.getAnimalId());
			value.put("Name", m.getName());
			value.put("Lattitude", m.getLatitude());
			value.put("Longitude", m.getLongitude());
			value.put("indName", m.getTitle_ind());
			value.put("engName", m.getTitle_eng());
			
			db.insert("Map", null, value);
		}
	}
	
	/**
	 * Update the Animal_ThumbImage column of the given animals in both animal tables
	 */
	public void updateAnimal(List<Animal> listAnimal){
		// Writes each animal's Animal_ThumbImage to the matching rows of both animal tables.
		// Animals whose id matches no row change nothing.
		for (Animal m : listAnimal) {
			ContentValues value = new ContentValues();
			value.put("Animal_ThumbImage", m.getAnimal_ThumbImage());

            long ieng = db.update("AnimalEng", value, "AnimalID = ?", new String[] {String.valueOf(m.getAnimalId())});
            long iind = db.update("AnimalInd", value, "AnimalID = ?", new String[] {String.valueOf(m.getAnimalId())});		
		}
	}
	
	/**
	 * Counts the gallery rows stored for an animal id, so 4 image URLs give 4 and none give 0.
	 * Every pass of the loop assigns the same getCount total.
	 */
	public int getCountGallery(String id){
		int countGallery = 0;
		
		String QUERY = "SELECT * FROM Gallery WHERE AnimalID = ?";
	
		Cursor c = db.rawQuery(QUERY, new String[] {String.valueOf(id)});
		
		if(c.moveToFirst()){
			do{
				try{
					countGallery = c.getCount();
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
			}while(c.moveToNext());
		}
			
		c.close();
		return countGallery;
	}
}
