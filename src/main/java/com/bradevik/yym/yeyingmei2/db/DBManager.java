/*
 * Manages cart quantities keyed by goods_id over one writable connection that is opened in the
 * constructor and kept until closeDB. Adding an item either inserts it with a count of 1 or raises
 * the count on the existing rows for that goods_id. Reducing a count that is already 1 deletes the
 * goods instead. Reads map every column back into CartInfo objects by column name.
 */
package com.bradevik.yym.yeyingmei2.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradevik.yym.yeyingmei2.bean.CartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作数据库的业务类
 * 
 */
public class DBManager {
	private CartDB helper;
	private SQLiteDatabase db;
	public DBManager(Context context) {
		// Builds its own CartDB helper instead of using CartDB.getInstance, so this connection is
		// separate from the one the singleton's methods open.
		helper = new CartDB(context);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 添加购物车
	 */
	public void add(List<CartInfo> carts) {
		// 开启事务
		db.beginTransaction();
		try {
			for (CartInfo cart : carts) {
				Cursor c = db.rawQuery("select * from yym_cart where goods_id=?",
						new String[] { cart.getGoods_id() });
				if (c.getCount() != 0) {
					// The new count comes from the passed cart, not from the stored row: a cart
					// carrying number 3 sets every row with its goods_id to 4.
					int number = cart.number;
					number = number + 1;
					db.execSQL("update yym_cart set number =" + number + " where goods_id=?",
							new String[] { cart.getGoods_id() });
				} else {
					// The positional VALUES follow the table's column order from images to
					// goods_id, with the count fixed at 1 for a new entry.
					db.execSQL("INSERT   "
							+ "INTO yym_cart VALUES(?, ?, ?, ?,?, ?, ?, ?,?, ?)",
							new Object[] { cart.images, cart.title,
									cart.price, cart.member_price,
									cart.commission, cart.gold_num,
									1, cart.store_id, cart.store_name,
									cart.goods_id });
				}
				c.close();

			}
			// 设置事务标志为成功，当结束事务时就会提交事务
			db.setTransactionSuccessful();
		} finally {
			// 结束事务
			db.endTransaction();
		}
	}

	/**
	 * 数量增加
	 */
	public void increaseNum(CartInfo cart) {
				Cursor c = db.rawQuery("select * from yym_cart where goods_id=?",
						new String[] { cart.getGoods_id() });
				if (c.getCount() != 0) {
					// Each matching row's stored count is raised by one and written to all rows
					// with that goods_id, so a stored 2 becomes 3. This runs outside any
					// transaction.
					while (c.moveToNext()) {
						int number = c.getInt(c.getColumnIndex("number"));
						number = number + 1;
						System.out.println("number===" + number);
						db.execSQL("update yym_cart set number =" + number + " where goods_id=?",
								new String[] { cart.getGoods_id() });
					}
				} else {
					db.execSQL("INSERT   "
							+ "INTO yym_cart VALUES(?, ?, ?, ?,?, ?, ?, ?,?, ?)",
							new Object[] { cart.images, cart.title,
									cart.price, cart.member_price,
									cart.commission, cart.gold_num,
									1, cart.store_id, cart.store_name,
									cart.goods_id });
				}
				c.close();

	}
	/**
	 * 数量减少
	 */
	public void reduceNum(CartInfo cart) {
				Cursor c = db.rawQuery("select * from yym_cart where goods_id=?",
						new String[] { cart.getGoods_id() });
				if (c.getCount() != 0) {
					while (c.moveToNext()) {
						// A count of 1 removes every row for the goods instead of leaving 0; when
						// no row matches, nothing changes.
						if (c.getInt(c.getColumnIndex("number")) == 1) {
							deleteGoods(cart);
						}else {
							int number = c.getInt(c.getColumnIndex("number"));
							number = number - 1;
							db.execSQL("update yym_cart set number =" + number + " where goods_id=?",
									new String[] { cart.getGoods_id() });
						}
					}
				}
				c.close();

	}

	/**
	 * 删除购物车中的商品
	 * 
	 * @param cart
	 */
	public void deleteGoods(CartInfo cart) {
		db.delete("yym_cart", "goods_id= ?", new String[] { String.valueOf(cart.goods_id) });
	}

	/**
	 * 清空购物车
	 */
	public void deleteAllData(){
		db.execSQL("delete from yym_cart");
	}
	public int querynum(String id){
		int num = 0;
		// Returns the count from the last matching row read, or 0 when no row has that goods_id;
		// exceptions while reading are swallowed.
		Cursor c = db.rawQuery("select * from yym_cart where goods_id=?", new String[] { id });
		try {
			while (c.moveToNext()) {
				num = c.getInt(c.getColumnIndex("number"));
			}
		} catch (Exception e) {

		}
		c.close();
		return num;
	}
	/**
	 * 查询数据库
	 * 
	 * @return
	 */
	public List<CartInfo> query() {
		// Unlike CartDB.queryCart, an empty table gives an empty list here, and an exception
		// partway through returns the rows read so far.
		ArrayList<CartInfo> carts = new ArrayList<CartInfo>();
		CartInfo cart = null;
		Cursor c = queryTheCursor(); // 游标
		try {
			while (c.moveToNext()) {
				cart = new CartInfo();
				cart.images=c.getString(c.getColumnIndex("images"));
				cart.title=c.getString(c.getColumnIndex("title"));
				cart.price=c.getDouble(c.getColumnIndex("price"));
				cart.member_price=c.getString(c.getColumnIndex("member_price"));
				cart.commission=c.getString(c.getColumnIndex("commission"));
				cart.gold_num=c.getString(c.getColumnIndex("gold_num"));
				cart.number=c.getInt(c.getColumnIndex("number"));
				cart.store_id=c.getString(c.getColumnIndex("store_id"));
				cart.store_name=c.getString(c.getColumnIndex("store_name"));
				cart.goods_id=c.getString(c.getColumnIndex("goods_id"));

				carts.add(cart);
			}
		} catch (Exception e) {
		}

		c.close();
		return carts;
	}

	/**
	 * query all cart rows, return cursor
	 * 
	 * @return Cursor
	 */
	public Cursor queryTheCursor() {
		// The caller owns the returned cursor and must close it, as query does.
		return db.rawQuery("SELECT * FROM yym_cart",
				null);
	}

	/**
	 * close database
	 */
	public void closeDB() {
		// Closes the connection shared by every method here, so this manager cannot run further
		// queries afterwards.
		db.close();
	}

}
