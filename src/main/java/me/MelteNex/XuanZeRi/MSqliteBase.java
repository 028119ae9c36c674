/*
 * Creates the case database schema on first open. case_data gets an integer primary key followed
 * by one TEXT column for each remaining Field_Name entry, and case_extra gets a single settings
 * row. onUpgrade does nothing, so raising the version passed to the constructor leaves existing
 * tables unchanged.
 */
package me.MelteNex.XuanZeRi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 案例数据库：case_data 存案例，case_extra 只有一行（最后的 id、分类表、库类型）。
 */
public class MSqliteBase extends SQLiteOpenHelper {
    //case_data 的列，顺序与 MRecordBase.DataToStrings 一致
    public static final String[] Field_Name = {"id", "name", "sex", "className", "year", "date",
            "nongli", "address", "diname", "jingweidu", "remarkName", "ext1", "ext2",
            "shanxiang", "ext3", "shengNian", "remark"};

    public MSqliteBase(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table if not exists case_data(id INTEGER PRIMARY KEY";
        for (int i = 1; i < Field_Name.length; i++) {
            // Each added column is non-null with an empty-string default, so inserts may leave any
            // of them out; the first loop pass appends ", name TEXT not null default ''".
            sql += ", " + Field_Name[i] + " TEXT not null default ''";
        }
        db.execSQL(sql + ")");
        db.execSQL("create table if not exists case_extra(primaryId TEXT, className TEXT, baseType TEXT)");
        //版本为0的旧文件也会进这里，已有的一行不再重复插入
        Cursor cur = db.rawQuery("select count(*) from case_extra", null);
        cur.moveToFirst();
        int iCount = cur.getInt(0);
        cur.close();
        // The seeded row holds last id "0", the default class list and the base type; a row that
        // already exists is kept as it is.
        if (iCount == 0) {
            db.execSQL("insert into case_extra(primaryId, className, baseType) values(?, ?, ?)",
                    new Object[]{"0", "临时保存", "XieZiData"});
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
