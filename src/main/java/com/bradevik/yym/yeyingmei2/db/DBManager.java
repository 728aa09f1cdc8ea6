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
		helper = new CartDB(context);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 添加购物车
	 */
	public void add(List<CartInfo> persons) {
		// 开启事务
		db.beginTransaction();
		try {
			for (CartInfo person : persons) {
				Cursor c = db.rawQuery("select * from yym_cart where goods_id=?",
						new String[] { person.getGoods_id() });
				if (c.getCount() != 0) {
					int number = person.number;
					number = number + 1;
					db.execSQL("update yym_cart set number =" + number + " where goods_id=?",
							new String[] { person.getGoods_id() });
				} else {
					db.execSQL("INSERT   "
							+ "INTO yym_cart VALUES(?, ?, ?, ?,?, ?, ?, ?,?, ?)",
							new Object[] { person.images, person.title,
									person.price, person.member_price,
									person.commission, person.gold_num,
									1, person.store_id, person.store_name,
									person.goods_id });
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
	public void increaseNum(CartInfo person) {
				Cursor c = db.rawQuery("select * from yym_cart where goods_id=?",
						new String[] { person.getGoods_id() });
				if (c.getCount() != 0) {
					while (c.moveToNext()) {
						int number = c.getInt(c.getColumnIndex("number"));
						number = number + 1;
						System.out.println("number===" + number);
						db.execSQL("update yym_cart set number =" + number + " where goods_id=?",
								new String[] { person.getGoods_id() });
					}
				} else {
					db.execSQL("INSERT   "
							+ "INTO yym_cart VALUES(?, ?, ?, ?,?, ?, ?, ?,?, ?)",
							new Object[] { person.images, person.title,
									person.price, person.member_price,
									person.commission, person.gold_num,
									1, person.store_id, person.store_name,
									person.goods_id });
				}
				c.close();

	}
	/**
	 * 数量减少
	 */
	public void reduceNum(CartInfo person) {
				Cursor c = db.rawQuery("select * from yym_cart where goods_id=?",
						new String[] { person.getGoods_id() });
				if (c.getCount() != 0) {
					while (c.moveToNext()) {
						if (c.getInt(c.getColumnIndex("number")) == 1) {
							deleteGoods(person);
						}else {
							int number = c.getInt(c.getColumnIndex("number"));
							number = number - 1;
							db.execSQL("update yym_cart set number =" + number + " where goods_id=?",
									new String[] { person.getGoods_id() });
						}
					}
				}
				c.close();

	}

	/**
	 * 删除购物车中的商品
	 * 
	 * @param person
	 */
	public void deleteGoods(CartInfo person) {
		db.delete("yym_cart", "goods_id= ?", new String[] { String.valueOf(person.goods_id) });
	}

	/**
	 * 清空购物车
	 */
	public void deleteAllData(){
		db.execSQL("delete from yym_cart");
	}
	public int querynum(String id){
		int num = 0;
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
		ArrayList<CartInfo> persons = new ArrayList<CartInfo>();
		CartInfo person = null;
		Cursor c = queryTheCursor(); // 游标
		try {
			while (c.moveToNext()) {
				person = new CartInfo();
				person.images=c.getString(c.getColumnIndex("images"));
				person.title=c.getString(c.getColumnIndex("title"));
				person.price=c.getDouble(c.getColumnIndex("price"));
				person.member_price=c.getString(c.getColumnIndex("member_price"));
				person.commission=c.getString(c.getColumnIndex("commission"));
				person.gold_num=c.getString(c.getColumnIndex("gold_num"));
				person.number=c.getInt(c.getColumnIndex("number"));
				person.store_id=c.getString(c.getColumnIndex("store_id"));
				person.store_name=c.getString(c.getColumnIndex("store_name"));
				person.goods_id=c.getString(c.getColumnIndex("goods_id"));

				persons.add(person);
			}
		} catch (Exception e) {
		}

		c.close();
		return persons;
	}

	/**
	 * query all cart rows, return cursor
	 * 
	 * @return Cursor
	 */
	public Cursor queryTheCursor() {
		Cursor c = db.rawQuery("SELECT * FROM yym_cart",
				null);
		return c;
	}

	/**
	 * close database
	 */
	public void closeDB() {
		db.close();
	}

}
