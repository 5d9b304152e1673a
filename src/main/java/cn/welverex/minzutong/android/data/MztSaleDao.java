package cn.welverex.minzutong.android.data;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * to get SALE data used in this APP
 *
 *
 */
public class MztSaleDao {


	/**
	 * The lists are created before initData runs so that initData can fill them.
	 */
	public MztSaleDao(SQLiteDatabase db) {
		this.mDb = db;

		this.currCollection = new ArrayList<MztSaleItem>();
		this.allDataCollection = new ArrayList<MztSaleItem>();
		
		this.initData();
	}
	
	// all Data
	public ArrayList<MztSaleItem> getAllSales() {		
		// Returns the live list, not a copy.
		return this.allDataCollection;
	}
	
	// create sale with current location information
	// 
	// need implement later
	public ArrayList<MztSaleItem> getSaleNearby() {
		this.currCollection.clear();
		
		MztSaleItem item = this.getRandomSale();
		this.currCollection.add(item);
		
		return currCollection;
	}

	/**
	 * Cycles through all sales. saleIndex is static, so instances share the cycle. An empty list
	 * makes the modulo throw ArithmeticException.
	 */
	public MztSaleItem getRandomSale() {
		int size = this.allDataCollection.size();
		
		return this.allDataCollection.get(saleIndex++ % size);
	}

	private void initData() {
		// read data from DB into collection
	}
	
	
	/*****************data ************/
	private static SQLiteDatabase mDb;
	
	// current collection
	private ArrayList<MztSaleItem> currCollection;


	// all data
	private ArrayList<MztSaleItem> allDataCollection;
	
	static int saleIndex = 0;
}
