/*
 * Stores shopping-cart rows in one SQLite table of ten text columns, addressing each row by
 * SQLite's built-in rowid rather than a declared key. A lazily created static instance backs the
 * insert, update, query and delete methods. Each of those methods opens a writable database
 * through that instance rather than this, so getInstance must have run before any of them is
 * called. Query results are mapped back into GoodsCart objects, with the rowid carried as the
 * item's id.
 */
package com.bradevik.yym.yeyingmei2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradevik.yym.yeyingmei2.bean.GoodsCart;

import java.util.ArrayList;
import java.util.List;

public class CartDB extends SQLiteOpenHelper {
    private static final String IMAGES = "images";
    private static final String TITLE = "title";
    private static final String PRICE = "price";
    private static final String MEMBER_PRICE = "member_price";
    private static final String COMMISSION = "commission";
    private static final String GOLD_NUM = "gold_num";
    private static final String NUMBER = "number";
    private static final String STORE_ID = "store_id";
    private static final String STORE_NAME = "store_name";
    private static final String GOODS_ID = "goods_id";
    // 表里没有 id 列，购物车行的 id 用 SQLite 自带的 rowid
    private static final String ID = "rowid";
    /**
     * Shared instance, set on the first getInstance call and returned unchanged afterwards; the
     * data methods below read this field rather than this.
     */
    public static CartDB mycart;
    public static CartDB getInstance(Context context){
        if (mycart==null){
            mycart=new CartDB(context);
        }
        return mycart;
    }

    public static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME =
            "yym_cart.db";

    public static final String MY_CART="yym_cart";
    /**
     * The database file is named by MY_CART, the same string used as the table name, at
     * DATABASE_VERSION.
     */
    public CartDB(Context context){
        super(context, MY_CART,
                null, DATABASE_VERSION);
    }
    public CartDB(Context context, String name,
                  SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is declared varchar, including price and number, so queryCart reads those
        // two back through getDouble and getInt, which convert the stored text.
        String sql1="create table "+
                MY_CART+" ("+
                "images"+" varchar(100), "+
                "title"+" varchar(100), "+
                "price"+" varchar(100), "+
                "member_price"+" varchar(100), "+
                "commission"+" varchar(100), "+
                "gold_num"+" varchar(100), "+
                "number"+" varchar(100), "+
                "store_id"+" varchar(100), "+
                "store_name"+" varchar(100), "+
                "goods_id"+" varchar(100))";
        db.execSQL(sql1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    public boolean insertCart(GoodsCart cart){
        SQLiteDatabase db = mycart
                .getWritableDatabase();
        ContentValues values = new ContentValues();
        // Writing the cart's id into rowid sets the row key explicitly, so a later update or
        // delete by that id finds the same row.
        values.put(ID, cart.getId());
        values.put(IMAGES, cart.getImages());
        values.put(TITLE, cart.getTitle());
        values.put(PRICE, cart.getPrice());
        values.put(MEMBER_PRICE, cart.getMember_price());
        values.put(COMMISSION, cart.getCommission());
        values.put(GOLD_NUM, cart.getGold_num());
        values.put(NUMBER, cart.getNumber());
        values.put(STORE_ID, cart.getStore_id());
        values.put(STORE_NAME, cart.getStore_name());
        values.put(GOODS_ID, cart.getGoods_id());
        Long rowId = db.insert(MY_CART, null, values);
        db.close();
        // SQLiteDatabase.insert returns -1 on failure, so only a positive new rowid counts as
        // success.
        return rowId > 0;
    }
    public boolean updeteCart(GoodsCart cart) {
        SQLiteDatabase db = mycart
                .getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID, cart.getId());
        values.put(IMAGES, cart.getImages());
        values.put(TITLE, cart.getTitle());
        values.put(PRICE, cart.getPrice());
        values.put(MEMBER_PRICE, cart.getMember_price());
        values.put(COMMISSION, cart.getCommission());
        values.put(GOLD_NUM, cart.getGold_num());
        values.put(NUMBER, cart.getNumber());
        values.put(STORE_ID, cart.getStore_id());
        values.put(STORE_NAME, cart.getStore_name());
        values.put(GOODS_ID, cart.getGoods_id());
        // Rows are matched on rowid equal to the cart's id; the values also write that same id
        // back into rowid, so the key does not change.
        int count = db.update(MY_CART, values, "rowid=?", new String[] {cart.getId()});
        return count > 0;
    }
    public List<GoodsCart> queryCart(){
        SQLiteDatabase db = mycart.getWritableDatabase();
        List<GoodsCart> list = new ArrayList<GoodsCart>();
        // rowid is selected first, so the indexes read below run from 0 for the id to 10 for
        // goods_id, in this projection order.
        Cursor cursor = db.query(MY_CART, new String[]{ID, IMAGES,TITLE,PRICE,MEMBER_PRICE,COMMISSION,GOLD_NUM,NUMBER,STORE_ID,STORE_NAME,GOODS_ID}, null,
                null, null,
                null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GoodsCart add = new GoodsCart();
                add.setId(cursor.getString(0));
                add.setImages(cursor.getString(1));
                add.setTitle(cursor.getString(2));
                add.setPrice(cursor.getDouble(3));
                add.setMember_price(cursor.getString(4));
                add.setCommission(cursor.getString(5));
                add.setGold_num(cursor.getString(6));
                add.setNumber(cursor.getInt(7));
                add.setStore_id(cursor.getString(8));
                add.setStore_name(cursor.getString(9));
                add.setGoods_id(cursor.getString(10));
                list.add(add);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return list;
        }else{
            // An empty table gives null rather than an empty list, so callers must check for null.
            return null;
        }
    }

    public boolean deleteCart(GoodsCart cart){
        SQLiteDatabase db = mycart.getWritableDatabase();
        // Removes the row whose rowid equals the cart's id and reports true when at least one row
        // was deleted.
        int count = db.delete(MY_CART, "rowid=?", new String[] { cart.getId()});
        db.close();
        return count > 0;
    }
    /**
     * Finds rows whose store_name equals storeName and returns one column of the first match, or
     * null when nothing matches.
     */
    public String CursorOneDate(String storeName) {
        SQLiteDatabase db = mycart.getWritableDatabase();
        String messageString = null;
        Cursor cursor = db
                .query(MY_CART,
                        null,
                        "store_name=?",
                        new String[] { storeName },
                        null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // 只获取第十个字段（store_name）的值
            messageString = cursor.getString(9);
        }
        cursor.close();
        db.close();
        return messageString;
    }
}
