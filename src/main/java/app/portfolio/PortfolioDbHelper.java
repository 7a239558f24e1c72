package app.portfolio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Manages compatibility between the versions of the database changing the database schema with
 * ALTER SQL command
 */
public final class PortfolioDbHelper extends SQLiteOpenHelper {

	public final String seguidosTable = "CREATE TABLE Seguidos "
			+ "(nombre TEXT, simbolo TEXT, mc INTEGER(1) default 1)";
	public final String carteraTable = "CREATE TABLE Cartera "
			+ "(nombre TEXT, simbolo TEXT,preciocompra REAL,titulos INTEGER, mc INTEGER(1) default 1)";
	public final String dividendosTable = "CREATE TABLE Dividendos "
			+ "(nombre TEXT, simbolo TEXT,dividendo REAL,titulos INTEGER, mc INTEGER(1) default 1)";

	public PortfolioDbHelper(Context context, String dbName) {
		// Version 4 is the schema onCreate builds; an existing file with a lower version goes
		// through onUpgrade instead.
		super(context, dbName, null, 4);
	}

	public @Override void onCreate(SQLiteDatabase db) {
		db.execSQL(seguidosTable);
		db.execSQL(carteraTable);
		db.execSQL(dividendosTable);
	}

	/**
	 * Creates the Dividendos table when coming from version 2, otherwise adds the mc column to it;
	 * versions before 4 also get the mc column on Cartera and Seguidos
	 */
	public @Override void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		
		// A version 2 file gets Dividendos created whole, already with mc; from any other old
		// version the table only gains the mc column.
		if(oldVersion==2)
			database.execSQL(dividendosTable);
		else
			database.execSQL("ALTER TABLE Dividendos ADD COLUMN mc INTEGER(1) default 1");
		
		// ADD COLUMN with a default gives every existing row mc = 1.
		if (oldVersion < 4) {
			database.execSQL("ALTER TABLE Cartera ADD COLUMN mc INTEGER(1) default 1");
			database.execSQL("ALTER TABLE Seguidos ADD COLUMN mc INTEGER(1) default 1");
		}
	}
}
