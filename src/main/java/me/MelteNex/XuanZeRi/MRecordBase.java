/*
 * Keeps case records in an SQLite file with two tables: case_data, where each record is one row of
 * seventeen text columns, and case_extra, whose first row holds the last issued id (primaryId),
 * the space-separated class list (className) and a baseType tag. A record becomes a string list
 * through DataToStrings before any insert or update, and is rebuilt by StringsToData after a read.
 * Single-call methods open and close the database themselves. Batch_ methods use m_db as
 * Batch_Start left it and rely on Batch_End to close it. Create must run after construction so
 * that m_iId holds primaryId; new ids are m_iId+1, and the scanning loops walk ids 1..m_iId.
 */
package me.MelteNex.XuanZeRi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class MRecordBase
{
    public static final String StrImportTxt_Name="玄奥导入文件";    //导入的txt文件能识别的标志
    public static final String StrExportTxt_Name="玄奥导出文件";    //导出txt文件标志

    /**
     * File name used in the external storage root by both ExportDataFile and ImportDataFile, so an
     * exported file can be imported back unchanged.
     */
    public static final String App_DataFileName="玄奥玄空择日.db";  //总数据文件
    /**
     * Cap on the size of retIndex in SearchData and FuzzySearch; each scan stops once this many
     * ids are collected.
     */
    private final int MaxSearch=5000;   //查找结果的最大数量
    private String m_sDbPath;		    	//数据库文件路径
    /**
     * Message left by the most recent failure, or by a successful export or import; callers read
     * it after a false or -1 return, and it is never cleared on success.
     */
    public String g_sInfo;
    private String m_sStoragePath;    //文件存储路径
    private String m_sDbDir;          //数据库文件夹路径

    private Context m_context;		//引用框架的Context，指标创建数据库
    /**
     * Holds the last id issued, as loaded from primaryId, not a row count; deletions never lower
     * it, so it serves as the upper bound of every id loop.
     */
    private int m_iId;                  //当前记录总数

    public MSqliteBase m_base=null;
    /**
     * Replaced on each OpenBase call and closed by CloseBase; the Batch_ methods use whatever
     * handle is current.
     */
    public SQLiteDatabase m_db=null;
    /**
     * Set only in the constructor; when false, every OpenBase call fails, so all database methods
     * return their failure value.
     */
    private boolean m_bBaseValid;

    /**
     * Opens the file once to confirm it can be opened, then closes it right away; later methods
     * reopen it on demand. An empty path or an SQLException leaves the object marked invalid with
     * g_sInfo set.
     */
    public MRecordBase(String sDbPath, Context context)
    {
        m_sDbPath=sDbPath;
        g_sInfo="";
        m_context=context;
        m_sStoragePath=StoragePath();   //可以导出文件的地方
        m_iId=0;
        File f=new File(sDbPath);
        m_sDbDir=f.getParent();
        if(sDbPath.length()==0)
        {
            m_bBaseValid=false;
        }
        else
        {
            try
            {
                m_base=new MSqliteBase(m_context,sDbPath,null,1000);
                m_db=m_base.getWritableDatabase();
                m_db.close();
                m_bBaseValid=true;
            }
            catch(SQLException ex)
            {
                m_bBaseValid=false;
            }
        }
        if(!m_bBaseValid){
            g_sInfo="无法打开数据库！";
        }
    }

    private boolean OpenBase()
    {
        boolean bIsOpen;
        if(m_bBaseValid)
        {
            try
            {
                m_db=m_base.getWritableDatabase();
                bIsOpen=true;
            }
            catch(SQLiteException ex)
            {
                bIsOpen=false;
            }
        }else{
            bIsOpen=false;
        }
        if(!bIsOpen){
            g_sInfo="无法打开数据库！";
        }
        return bIsOpen;
    }

    public void CloseBase()
    {
        if(m_db!=null && m_db.isOpen())
            m_db.close();
    }

    /**
     * Loads primaryId into m_iId and returns 0, or returns -1 when the database can't open,
     * case_extra has no row, or the value doesn't parse. Example: primaryId "37" gives m_iId 37,
     * so the next AddData assigns id 38.
     */
    public int Create(boolean bClear)
    {//成功返回 0
        int iVal;
        iVal=ReadPrimaryId();
        if(iVal==-1)
            return -1; //读不到id
        m_iId=iVal;
        return 0;
    }

    /**
     * Each pass deletes at most one occurrence of each forbidden string, the space included, and
     * passes repeat until one finds nothing. Example: "a b:c" loses ':' and ' ' in the first pass,
     * giving "abc", and the second pass finds nothing. A non-zero iLen then trims characters from
     * the right. An empty input returns a fixed one-character string.
     */
    private String CorrectStr(String s,int iLen)
    {//将String中的特殊字符去掉
        int i;
        final String[] sSpace={"\"","*","<",">","?","\\","/","|",":","\'"};
        ArrayList<String> sForsake=new ArrayList<String>();
        StringBuffer sB=new StringBuffer();
        int iPlace;
        int iSum;

        if(s.length()==0)
            return "甲";
        for(int i2=0;i2<sSpace.length;i2++)
            sForsake.add(sSpace[i2]);
        sForsake.add(" ");
        //多次扫描filename，去除所有非法字符
        sB.setLength(0);
        sB.append(s);
        iPlace=1;
        while(iPlace>0)
        {
            iSum=0;
            for(i=0;i<sForsake.size();i++)
            {
                iPlace=sB.indexOf(sForsake.get(i));//为-1是没有找到
                if(iPlace>=0)
                {
                    sB.delete(iPlace,iPlace+sForsake.get(i).length());
                    iSum++;
                }
            }
            iPlace=iSum;//检查到的字符
        }
        if(iLen!=0)
        { //有字符长度限制
            while(sB.length()>iLen)
            {
                sB.delete(sB.length()-1,sB.length());//右边去一个字符
            }
        }
        return sB.toString();
    }

    /**
     * Reads only the first row of case_extra and parses it with -1 as the fallback; it closes the
     * database itself before returning.
     */
    private int ReadPrimaryId()
    {
        Cursor cur=null;
        int id;

        if(!OpenBase()){ //读不到数据库
            return -1;
        }
        String sql="select primaryId from case_extra";
        cur=m_db.rawQuery(sql,null);
        if(cur.getCount()==0)
        { //读不到主键id
            id=-1;
            g_sInfo="无法读取额外表的主键id！";
        }
        else
        {
            cur.moveToNext();
            int iIndex=cur.getColumnIndex("primaryId");
            String sVal=cur.getString(iIndex);
            id=Global.StrToIntDef(sVal,-1);
        }
        cur.close();
        CloseBase();
        return id;
    }

    /**
     * Fills exactly seventeen strings, and index i is stored under MSqliteBase.Field_Name[i], so
     * StringsToData must read the same indices in the same order.
     */
    private void DataToStrings(TRecordData record,ArrayList<String> sData)
    { //数据总是先备份到字符串数组，再写到数据库
        int i;
        String s1;

        sData.clear();
        TKeInput ke = record.ke;
        sData.add(String.format("%d", record.iId));
        sData.add(String.format("%s",new String(ke.name).trim()));
        sData.add(String.format("%d", ke.sex?1:0));
        sData.add(String.format("%s",record.sClass));
        // The year gets its own column (index 4), while month, day, hour and minute share index 5
        // as four space-separated numbers such as "3 15 8 30".
        sData.add(String.format("%d", ke.date[0])); //年份单存一次
        s1="";
        for(i=1; i<5; i++)
        {
            s1+=String.format("%d",ke.date[i]);
            if(i<4)
                s1+=" ";
        }
        sData.add(s1);  //月日时分
        s1=ke.nlorgl?"1":"0";
        sData.add(s1+" "+(ke.nlrun?"1":"0")); //农历 闰月
        // Province and city codes come first, then at most five address codes, stopping at the
        // first -1. Example: sheng 11, shi 3, iAddress {5,-1,...} gives "11 3 5".
        s1=String.format("%d%s%d",ke.sheng, " ", ke.shi); //省地代码
        for(i=0; i<5; i++)
        {
            if(record.iAddress[i]==-1)
                break;
            s1+=String.format("%s%d", " ", record.iAddress[i]);
        }
        sData.add(s1);  //省地代码，市的代码。区代码
        sData.add(String.format("%s",new String(ke.diname).trim())); //地名
        // Locale.US keeps '.' as the decimal mark so the values parse back whatever the device
        // language. Example: 116.4 and 39.9 give "116.400000 39.900000 8"; StringsToData reads
        // only the first two parts.
        s1=String.format(Locale.US,"%1.6f%s%1.6f", ke.jingdu, " ", ke.weidu);  //经纬度，小数点不随系统语言
        s1+=String.format("%s%d", " ", 8);
        sData.add(s1);
        sData.add(String.format("%s",record.sRemarkName)); //类别备注名
        // Indices 11, 12 and 14 hold a single space, which keeps the column count at seventeen;
        // StringsToData takes only their length.
        sData.add(" ");
        sData.add(" ");
        // Pairs are joined by '_' and separated by spaces. Example: shan 3, gua 1, iLong {2,5},
        // iShui {-1,0}, bXiang true gives "3_1 2_5 -1_0 1". On reading, each pair is split at its
        // first '_', so "-1_0" yields -1 and 0.
        s1=String.format("%d_%d%s",ke.shan, ke.gua, " ");	//山向
        s1	+=String.format("%d_%d%s",ke.iLong[0], ke.iLong[1], " ");	//龙上卦
        s1	+=String.format("%d_%d%s",ke.iShui[0], ke.iShui[1], " ");	//消水法
        s1	+=String.format("%d",ke.bXiang?1:0);
        sData.add(s1);
        sData.add(" ");
        sData.add(String.format("%d",ke.shengNian)); //生年
        sData.add(String.format("%s",record.sRemark)); //评语
    }

    /**
     * Overwrites record.iId with m_iId+1, inserts all seventeen columns including that id, then
     * writes the new id into primaryId. m_iId advances as soon as the insert succeeds, so a failed
     * primaryId update returns -1 with the row already stored.
     */
    public int AddData(TRecordData record) //参数里面的iId没用着
    {//输入的数据先写到字符串表，再存进数据库比较好
        ArrayList<String> sData=new ArrayList<String>();
        ContentValues cv=new ContentValues();
        long iVal;
        int iCount;

        if(!OpenBase())
            return -1;
        iCount=m_iId+1;
        record.iId=iCount;

        DataToStrings(record,sData);
        cv.clear();
        for(int i=0;i<sData.size();i++)
            cv.put(MSqliteBase.Field_Name[i],sData.get(i));
        iVal=m_db.insert("case_data",null, cv);
        if(iVal==-1){
            g_sInfo="无法保存案例！";
            CloseBase();
            return -1;
        }
        m_iId=iCount;
        cv.clear();
        cv.put("primaryId",String.format("%d",m_iId));
        // A null where clause updates every row of case_extra; the class treats that table as a
        // single row.
        iVal=m_db.update("case_extra",cv,null,null);
        CloseBase();
        if(iVal<=0){ //写主键id不成功！
            g_sInfo="无法更新主键id！";
            return -1;
        }

        return m_iId; //Id号是1-
    }

    /**
     * Same steps as AddData, but it neither opens nor closes the database, so it must run between
     * Batch_Start and Batch_End on this object.
     */
    public int Batch_AddData(TRecordData record)
    {//开始end 下面才是保存案例的语句
        ArrayList<String> sData=new ArrayList<String>();
        ContentValues cv=new ContentValues();
        long iVal;
        int iCount;

        iCount=m_iId+1; //id号是1-
        record.iId=iCount;

        DataToStrings(record,sData);
        cv.clear();
        for(int i=0;i<sData.size();i++)
            cv.put(MSqliteBase.Field_Name[i],sData.get(i));
        iVal=m_db.insert("case_data",null, cv);
        if(iVal==-1)
        { //不能插入数据
            g_sInfo="无法保存案例！";
            return -1;
        }
        m_iId=iCount;
        cv.clear();
        cv.put("primaryId",String.format("%d",m_iId));
        iVal=m_db.update("case_extra",cv,null,null);
        if(iVal<=0)
        { //没有更新到主键id
            g_sInfo="无法更新主键id！";
            return -1;
        }

        return m_iId;
    }

    /**
     * The target row is chosen by iRecNo and never by record.iId; the column loop starts at 1, so
     * the stored id is never rewritten. Returns false when no row has that id.
     */
    public boolean EditData(int iRecNo, TRecordData record)
    {//修改一个记录
        int i;
        ArrayList<String> sData=new ArrayList<String>();
        ContentValues cv=new ContentValues();
        String wheres;
        int iVal;

        if(!OpenBase())
            return false;

        DataToStrings(record,sData);
        cv.clear();
        for(i=1;i<sData.size();i++) //第一个是主键id
            cv.put(MSqliteBase.Field_Name[i],sData.get(i));
        wheres=String.format("id = %d", iRecNo);
        iVal=m_db.update("case_data", cv, wheres, null);
        CloseBase();
        if(iVal<=0){
            g_sInfo="无法修改案例！";
            return false;
        }
        return true;
    }

    public boolean Batch_EditData(int iRecNo, TRecordData record)
    {//批量修改用
        int i;
        ArrayList<String> sData=new ArrayList<String>();
        ContentValues cv=new ContentValues();
        String wheres;
        int iVal;

        DataToStrings(record,sData);
        cv.clear();
        for(i=1;i<sData.size();i++) //第一个是主键id
            cv.put(MSqliteBase.Field_Name[i],sData.get(i));
        wheres=String.format("id = %d", iRecNo);
        iVal=m_db.update("case_data", cv, wheres, null);
        if(iVal<=0){
            g_sInfo="无法修改案例！";
            return false;
        }

        return true;
    }

    /**
     * Deletes only the row. m_iId and primaryId stay unchanged, so ids are not reused, and
     * scanning loops skip the gap because the read then fails.
     */
    public boolean DelData(int iRecNo)
    {//删除一个记录
        String wheres;
        int iVal;

        if(!OpenBase())
            return false;
        wheres=String.format("id = %d",iRecNo);
        iVal=m_db.delete("case_data",wheres,null);
        CloseBase();
        if(iVal<=0){
            g_sInfo="无法删除案例！";
            return false;
        }
        return true;
    }

    public boolean Batch_DelData(int iRecNo)
    {//批量删除一个记录
        String wheres;
        int iVal;

        wheres=String.format("id = %d",iRecNo);
        iVal=m_db.delete("case_data",wheres,null);
        if(iVal<=0){
            g_sInfo="无法删除案例！";
            return false;
        }
        return true;
    }

    /**
     * Splits only while the next space is past position 0, so a leading space ends splitting.
     * Example: "3 15 8 30" gives four items, but "a  b" gives "a" and " b". A lone " " yields one
     * item, " ", and an empty string yields none.
     */
    private void SplitString(String s1,ArrayList<String> sData)
    {//用空格隔开，拆成数组
        int i;

        sData.clear();
        do
        {
            i=s1.indexOf(" ");
            if(i>0)
            {
                sData.add(s1.substring(0,i));
                s1=s1.substring(i+1,s1.length()); //右移+
            }
        }while(i>0);
        if(s1.length()>0) //最后一个
            sData.add(s1);
    }

    /**
     * Rebuilds the fields from the seventeen column strings, and every empty column gets a fixed
     * default; the split columns expect as many parts as DataToStrings writes.
     */
    private void StringsToData(ArrayList<String> sData, TRecordData record)
    { //把字符串数组还原成记录
        int i,i1;
        String s;
        ArrayList<String> strList=new ArrayList<String>();
        TKeInput ke=record.ke;

        ke.ZeroData();
        s=sData.get(0);
        if(s.length()>0)
        {
            record.iId=Global.StrToIntDef(s,0);
        }
        else
            record.iId=0;	//索引标记
        s=sData.get(1);
        if(s.length()>0)
            Global.StrCpy(ke.name,s.toCharArray(),s.length());
        s=sData.get(2);
        if(s.length()>0)
            ke.sex=(Global.StrToIntDef(s,1)==1);
        else
            ke.sex=true;
        s=sData.get(3);
        if(s.length()>0)
            record.sClass=s;	//类别标记
        else
            record.sClass="临时保存";
        //年份一拆，放入后面框里
        s=sData.get(4);
        if(s.length()>0)
            ke.date[0]=(short)Global.StrToIntDef(s,1900);
        else
            ke.date[0]=1900;
        s=sData.get(5);
        // Month, day, hour and minute start at 1, so parts missing from the string keep 1; parts
        // beyond the fourth are ignored.
        for(i=1;i<5;i++)
            ke.date[i]=1; //初始化
        if(s.length()>0)
        {
            SplitString(s, strList);//时间拆开
            i1=0;
            for(i=0;i<strList.size();i++)
            {
                if(i1<4)
                    ke.date[i1+1]=(short)Global.StrToIntDef(strList.get(i),1);
                else
                    break;
                i1++;
            }
        }
        s=sData.get(6);
        if(s.length()>0)
        {
            // Expects two parts, the lunar flag and then the leap-month flag.
            SplitString(s,strList);//农历数据，农历,闰月
            ke.nlorgl=(Global.StrToIntDef(strList.get(0),1)==1);
            ke.nlrun=(Global.StrToIntDef(strList.get(1),1)==1);
        }
        else
        {
            ke.nlorgl=false;
            ke.nlrun=false;
        }

        // The first two parts are province and city. Up to five further parts fill iAddress, and
        // the slots not reached stay -1.
        s=sData.get(7);
        ke.sheng=0;
        ke.shi=0;
        for(i=0;i<5;i++)
            record.iAddress[i]=-1; //初始值
        if(s.length()>0)
        {
            SplitString(s,strList); //地址编码，首先是省的代码，都用空格分开了
            ke.sheng=(short)Global.StrToIntDef(strList.get(0),0);
            ke.shi=(short)Global.StrToIntDef(strList.get(1),0);
            i1=0;
            for(i=2;i<strList.size();i++)
            {
                if(i1<5)
                    record.iAddress[i1]=Global.StrToIntDef(strList.get(i),-1); //-1表示无效
                else
                    break;
                i1++;
            }
        }
        s=sData.get(8);
        if(s.length()>0)
            Global.StrCpy(ke.diname,s.toCharArray(),s.length());
        s=sData.get(9);
        if(s.length()>0)
        {
            SplitString(s, strList); //经纬度
            ke.jingdu=Global.StrToFloatDef(strList.get(0),120);
            ke.weidu=Global.StrToFloatDef(strList.get(1),30);
        }
        else
        {
            ke.jingdu=120.0f;
            ke.weidu=30.0f;
        }
        s=sData.get(10);
        if(s.length()>0)
            record.sRemarkName=s;	//类别备注名
        else
            record.sRemarkName="n";

        s=sData.get(11);
        i=s.length();
        s=sData.get(12);
        i=s.length();

        // Expects four space-separated parts, three "a_b" pairs and the flag. An empty column sets
        // iLong[0] and iShui[0] to -1 rather than 0.
        s=sData.get(13);
        if(s.length()>0)
        {
            SplitString(s,strList); //山向 龙上卦 消水法
            s=strList.get(0);
            i=s.indexOf("_");
            ke.shan=Global.StrToIntDef(s.substring(0,i),0);
            ke.gua=Global.StrToIntDef(s.substring(i+1,s.length()),0);
            s=strList.get(1);
            i=s.indexOf("_");
            ke.iLong[0]=(short)Global.StrToIntDef(s.substring(0,i),0);
            ke.iLong[1]=(short)Global.StrToIntDef(s.substring(i+1,s.length()),0);
            s=strList.get(2);
            i=s.indexOf("_");
            ke.iShui[0]=(short)Global.StrToIntDef(s.substring(0,i),0);
            ke.iShui[1]=(short)Global.StrToIntDef(s.substring(i+1,s.length()),0);
            ke.bXiang=(Global.StrToIntDef(strList.get(3),0)==1);

        }
        else
        {
            ke.shan=0;
            ke.gua=0;
            ke.iLong[0]=-1;
            ke.iLong[1]=0;
            ke.iShui[0]=-1;
            ke.iShui[1]=0;
            ke.bXiang=false;
        }
        s=sData.get(14);
        i=s.length();
        s=sData.get(15);
        if(s.length()>0)
            ke.shengNian=Global.StrToIntDef(s,1978);
        else
            ke.shengNian=1978;
        s=sData.get(16);
        if(s.length()>0)
            record.sRemark=s;	//评语
        else
            record.sRemark="输入自己的评语：";
    }

    /**
     * Opens m_db and keeps it open for the Batch_ calls that follow; each Batch_Start must be
     * paired with Batch_End.
     */
    public boolean Batch_Start()
    { //批量后要读数据库
        return OpenBase();
    }

    public void Batch_End()
    {//批量后关数据库
        CloseBase();
    }

    /**
     * Uses the m_db opened by Batch_Start. It reads the seventeen columns by their Field_Name
     * entries and passes them to StringsToData, and the same record object can be reused across
     * calls.
     */
    public boolean Batch_ReadData(int iRecNo,TRecordData record)
    { //成功返回true
        String sql;
        Cursor cur;
        ArrayList<String> sData=new ArrayList<String>();

        sql=String.format("select * from case_data where id=%d", iRecNo);
        cur=m_db.rawQuery(sql,null);
        if(cur.getCount()==0)
        {//数据库没有这个
            g_sInfo="找不到这个案例！";
            cur.close();
            return false;
        }
        if(cur.moveToNext()) //读了一条
        {
            sData.clear();
            for(int i=0;i<17;i++) {
                int columnIndex= cur.getColumnIndex(MSqliteBase.Field_Name[i]);
                String value = cur.getString(columnIndex);
                sData.add(value);
            }
            cur.close();
            StringsToData(sData,record);
            return true;
        }
        else
        {
            g_sInfo="找不到这个案例！";
            cur.close();
            return false;
        }
    }

    /**
     * The single-call form of Batch_ReadData: it opens the database, reads the row with id iRecNo,
     * and closes the database on every path.
     */
    public boolean ReadData(int iRecNo,TRecordData record)
    { //成功返回true
        String sql;
        Cursor cur=null;
        ArrayList<String> sData=new ArrayList<String>();

        if(!OpenBase())
            return false;

        sql=String.format("select * from case_data where id=%d", iRecNo);
        cur=m_db.rawQuery(sql,null);
        if(cur.getCount()==0)
        {//数据库没有这个
            g_sInfo="找不到这个案例！";
            cur.close();
            CloseBase();
            return false;
        }
        if(cur.moveToNext()) //读了一条
        {
            sData.clear();
            for(int i=0;i<17;i++) {
                int columnIndex= cur.getColumnIndex(MSqliteBase.Field_Name[i]);
                String value = cur.getString(columnIndex);
                sData.add(value);
            }
            StringsToData(sData,record);
            cur.close();
            CloseBase();
            return true;
        }
        else
        {
            g_sInfo="找不到这个案例！";
            cur.close();
            CloseBase();
            return false;
        }
    }

    /**
     * Only the first case_extra row is read, and its className is split on spaces. A class name
     * that contains a space therefore comes back as several entries.
     */
    public boolean ReadClass(ArrayList<String> strList)
    { //读所有额外表的类别
        String sql;
        Cursor cur=null;

        if(!OpenBase())
            return false;

        sql="select className from case_extra;";
        cur=m_db.rawQuery(sql,null);
        if(cur.getCount()==0)
        {
            g_sInfo="读取不到案例类别！";
            cur.close();
            CloseBase();
            return false;
        }
        else
        {
            if(cur.moveToNext()) {
                String sval;
                int index;
                index=cur.getColumnIndex("className");
                sval=cur.getString(index);
                SplitString(sval, strList);
            }
        }
        cur.close();
        CloseBase();
        return true;
    }

    /**
     * Joins the names with single spaces and writes them to every case_extra row; an empty list
     * stores an empty string.
     */
    public boolean SaveClass(ArrayList<String> strList)
    { //只保存第一个记录
        int i,iVal;
        String s="";
        ContentValues cv=new ContentValues();

        if(!OpenBase())
            return false;

        for(i=0;i<strList.size();i++)
        {
            s+=strList.get(i);
            if(i<strList.size()-1)
                s+=" ";
        }
        cv.clear();
        cv.put("className",s);
        iVal=m_db.update("case_extra",cv,null,null); //只有一条记录

        CloseBase();
        if(iVal<=0){
            g_sInfo="无法更新案例类别！";
            return false;
        }
        return true;
    }

    /**
     * Returns true without writing when the name is already listed; otherwise it appends the name
     * and saves the whole list again.
     */
    public boolean AddClass(String sClass)
    {//添加类别
        int i;
        ArrayList<String> strList=new ArrayList<String>();

        ReadClass(strList);
        i=strList.indexOf(sClass);
        if(i>=0) //已经有这个类别，不保存
            return true;
        strList.add(sClass);
        return SaveClass(strList);
    }

    /**
     * Renames the entry in place and fails when the old name is absent or the new name already
     * exists. Records whose sClass holds the old name are not changed.
     */
    public boolean EditClass(String sClass, String sClassName)
    { //修改分类名
        int i;
        ArrayList<String> strList=new ArrayList<String>();

        ReadClass(strList);
        i=strList.indexOf(sClass);
        if(i<0)
        {
            g_sInfo="数据库没有这个："+sClass+" 类别，无法修改！";
            return false;
        }
        i=strList.indexOf(sClassName);
        if(i>=0)
        { //有新的类名！不能改
            g_sInfo="已经有这个类别名称，请另外起一个类名！";
            return false;
        }
        i=strList.indexOf(sClass);
        strList.set(i,sClassName);
        return SaveClass(strList);
    }

    /**
     * Returns the last issued id, not the number of rows. Example: ids 1..10 with id 3 deleted
     * still gives 10.
     */
    public int GetRecordCount()
    { //获得总数
        return m_iId;
    }

    /**
     * Copies in 1024-byte chunks, and try-with-resources closes both streams even on error. Any
     * exception returns false and may leave a partly written destination.
     */
    private boolean CopyFile(String sSrcFile,String sDesFile)
    { //存外存，要权限
        try(InputStream in = new FileInputStream(sSrcFile);
            OutputStream out = new FileOutputStream(sDesFile)) //出错也关上两个文件
        {
            byte[] buffer=new byte[1024]; //缓存空间
            int i;
            while((i=in.read(buffer))!=-1)
            {
                out.write(buffer,0,i);
            }
            out.flush();
        }
        catch(Exception ex)
        {
            return false;
        }
        return true;
    }

    /**
     * Returns an empty string when external storage isn't mounted, and the export and import
     * methods treat that as no storage.
     */
    private String StoragePath()
    { //存储卡的路径
        String sPath="";

        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            sPath=Environment.getExternalStorageDirectory().getPath();
        }
        return sPath;
    }

    /**
     * Closes m_db before copying so the copied file isn't held open, and deletes an existing
     * export first so the copy replaces it.
     */
    public boolean ExportDataFile()
    {//将数据文件导出到手机可以直接获得的地方
        String sSrc,sDes;

        if(m_sStoragePath.length()==0)
        {
            g_sInfo="无法获取存储位置！";
            return false;
        }
        CloseBase();
        sSrc=m_sDbPath;
        sDes=m_sStoragePath+"/"+App_DataFileName;//导出到外部存储的地方
        //覆盖，先删除原来的
        File f=new File(sDes);
        if(f.exists())
            f.delete();
        if(CopyFile(sSrc,sDes))
        {
            g_sInfo="导出文件："+ App_DataFileName+
                    "，是备份的案例数据文件，已经保存到手机“内部存储(我的手机)”根目录下，可以还原到新的手机。也可以添加到电脑版玄奥玄空择日。"+"\n";
            return true;
        }
        else
        {
            g_sInfo="导出失败！";
            return false;
        }
    }

    /**
     * Replaces the file in use, only once the whole file has been copied next to it; a failed copy
     * leaves the file in use as it was. m_iId is not reloaded, so Create must run again to pick up
     * the imported primaryId.
     */
    public boolean ImportDataFile()
    {//从外部存储文件直接导入，拷完了再换掉原来数据文件
        String sSrc,sDes;

        if(m_sStoragePath.length()==0)
        {
            g_sInfo="无法获取存储位置！";
            return false;
        }
        CloseBase();
        sSrc=m_sStoragePath+"/"+App_DataFileName;
        sDes=m_sDbPath;
        // The source must already sit in the storage root under App_DataFileName; otherwise
        // nothing is closed beyond m_db and the file in use is untouched.
        File fs=new File(sSrc);
        if(!fs.exists())
        {
            g_sInfo=App_DataFileName+"，这个文件要先放在手机“内部存储(我的手机)”根目录下！";
            return false;
        }
        File fd=new File(sDes);
        File ft=new File(sDes+"_tmp"); //先拷到临时文件
        // Because && stops at the first false, the rename is tried only after a complete copy.
        if(CopyFile(sSrc,ft.getPath()) && ft.renameTo(fd))
        {
            g_sInfo="成功还原案例数据文件！";
            return true;
        }
        else
        {
            ft.delete();
            g_sInfo="还原失败！";
            return false;
        }
    }

    /**
     * Names the copy from the six parts filled by Global.GetNow (year through second, without zero
     * padding) and refuses a name that already exists, so at most one export per second succeeds.
     */
    public boolean ExportDbFile(String sDbPath)
    { //数据文件打包，带时间
        short[] date=new short[6];
        String sFileName,sSrc,sDes;
        File f;

        Global.GetNow(date);
        sFileName=String.format("%s/玄奥玄空择日_%d年%d月%d日%d时%d分%d秒.db",sDbPath,
                date[0],date[1],date[2],date[3],date[4],date[5]);
        f=new File(sFileName);
        if(f.exists())
        {
            g_sInfo="当前时间的数据库文件已经存在，请稍后再导出！";
            return false;
        }

        CloseBase();
        sSrc=m_sDbPath;
        sDes=sFileName;
        if(CopyFile(sSrc,sDes))
        {
            g_sInfo="导出文件："+sFileName+
                    "，是导出的案例数据文件，请到手机“内部存储(我的手机)”里面找，可以添加到新的手机。也可以添加到电脑版玄奥玄空择日。"+"\n";
            return true;
        }
        else
        {
            g_sInfo="导出失败！";
            return false;
        }
    }

    /**
     * Removes the database file only; m_db, m_iId and m_bBaseValid keep their values.
     */
    public void DelAllFile()
    {//将这个文件删除
        try
        {
            File f=new File(m_sDbPath);
            f.delete();
        }
        catch(Exception ex) {}
    }

    /**
     * Compares the baseType of the first case_extra row with sType. A query or read exception, or
     * an empty table, gives false.
     */
    public boolean CheckType(String sType)
    {//检测类型
        String sval=""; //清一下再检测类别
        Cursor cur=null;

        if(!OpenBase())
            return false;
        try
        {
            String sql="select baseType from case_extra;";
            cur=m_db.rawQuery(sql,null);
        }
        catch(Exception ex)
        {
            CloseBase();
            return false;
        }
        if(cur.getCount()==0)
        {
            g_sInfo="读取不到类别！";
            cur.close();
            CloseBase();
            return false;
        }
        else
        {
            try
            {
                if(cur.moveToNext()) {
                    int index=cur.getColumnIndex("baseType");
                    sval=cur.getString(index);
                }
            }
            catch(Exception ex)
            {
                cur.close();
                CloseBase();
                return false;
            }
        }
        cur.close();
        CloseBase();
        return sval.equals(sType);
    }

    /**
     * Appends every readable record from each matching .db file in sDir to this base under new
     * ids, merges their class names into this base's list, and returns the number appended, or -1
     * if this base can't be opened.
     */
    public int Import_DbRecord(String sDir)
    { //把指定文件夹下的所有数据文件全部读出，放进现在的数据文件里
        MRecordBase base;
        TRecordData record=new TRecordData();
        ArrayList<String> strClass=new ArrayList<String>();
        int idx1,iNum;
        String sName;

        // ReadClass and SaveClass each end with CloseBase, which closes m_db. So ReadClass runs
        // before Batch_Start and SaveClass after Batch_End; calling either in between would close
        // the handle the batch uses.
        if(!ReadClass(strClass))
            return -1;

        iNum=0;
        if(!Batch_Start())
            return -1;

        File f=new File(sDir);
        File[] tempList=f.listFiles();  //目录下的文件
        if(tempList==null) //没有这个目录或读不了
            tempList=new File[0];
        for(int i=0;i<tempList.length && iNum!=-1;i++)
        {
            sName=tempList[i].getName();
            if(tempList[i].isFile())
            { //是个文件再说
                if(sName.length()>=4)
                {
                    // Compares only the last two characters, case-sensitively. Example: "abc.db"
                    // passes, and so does "abdb", but "a.DB" does not.
                    sName=sName.substring(sName.length()-2,sName.length()); //读末尾两个字符
                    if(sName.compareTo("db")==0)
                    { //只找数据文件
                        base=new MRecordBase(tempList[i].getAbsolutePath(),this.m_context);
                        if(base.Create(false)==0)
                        {//创建成功就权当是对的
                            // Only files whose baseType equals "XieZiData" are read; each one
                            // holds its own handle open while this base holds its batch handle.
                            if(base.CheckType("XieZiData"))
                            {
                                int iRecCount=base.GetRecordCount();
                                base.Batch_Start();
                                // Walks source ids 1..its last id; missing ids fail to read and
                                // are skipped. Batch_AddData gives each copied record the next id
                                // of this base, so source ids are not kept.
                                for(int iRec=1;iRec<=iRecCount;iRec++)
                                {
                                    if(base.Batch_ReadData(iRec,record))
                                    {
                                        idx1=Batch_AddData(record);
                                        if(idx1!=-1){
                                            iNum++;
                                            idx1=strClass.indexOf(record.sClass); //修改分类库
                                            if(idx1<0)
                                                strClass.add(record.sClass);
                                        }
                                    }
                                }
                                base.Batch_End();
                            }
                        }
                    }
                }
            }
        }//每个文件循环结束
        Batch_End();
        SaveClass(strClass);        //修改分类库
        return iNum;
    }

    /**
     * Copies every readable record into XieZi_back.db in the same folder and, once all of them are
     * copied, renames the copy over this file; otherwise this file stays as it was and the copy is
     * removed. The copy assigns ids from its own primaryId, so gaps left by
     * deletions close up. Create must run again on this object before further adds or reads.
     * Returns the count copied; failure gives 0, the same as an empty base.
     */
    public int SweepDataFile()
    { //压缩数据库数据文件！但是不能后台倒数据
        MRecordBase base;
        long iTotal;
        String sFName2;
        TRecordData record=new TRecordData();
        ArrayList<String> sClassList=new ArrayList<String>();
        int iCountOk=0; //完成的数量
        int iReadOk=0; //读到的数量

        // The copy goes to XieZi_back.db in the folder of this file and gets its own Create, so
        // its ids start after that file's primaryId.
        sFName2=String.format("%s/%s_back.db",m_sDbDir,"XieZi");
        base=new MRecordBase(sFName2,m_context);

        if(base.Create(false)!=0)
        {
            g_sInfo=base.g_sInfo;
            return 0;
        }

        sClassList.clear();
        // Ids without a row fail to read and don't count in iReadOk, so deleted records don't
        // block the swap. Example: ids 1..5 with id 2 deleted gives iReadOk 4; if all four are
        // added, the new file holds ids 1..4.
        iTotal=GetRecordCount();

        base.Batch_Start();
        Batch_Start();

        for(int i=1;i<=iTotal;i++)
        { //慢慢拷。
            if(Batch_ReadData(i,record))
            {
                iReadOk++;
                if(base.Batch_AddData(record)!=-1)
                {
                    iCountOk++;	//成功记一次
                    int idx=sClassList.indexOf(record.sClass);     //找类名!
                    if(idx<0)
                        sClassList.add(record.sClass);
                }
            }
        } //所有内容拷贝完成
        base.Batch_End();
        Batch_End();
        // The class list of the copy is rebuilt only from classes used by copied records, so
        // classes with no records are dropped.
        base.SaveClass(sClassList);
        if(iCountOk<iReadOk)
        { //有案例没拷过去，原来的不能换掉
            new File(sFName2).delete();
            g_sInfo=base.g_sInfo;
            return 0;
        }

        try
        {
                        Thread.sleep(1000); //影响文件改名，先停1秒
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        //原来的不先删：新的改名时直接换掉它，改名不成原来的还在
        File f1=new File(m_sDbPath);

        {
            try
            {
                                Thread.sleep(300); //影响文件改名,先停一会
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            //将新的改名
            File f2=new File(sFName2);
            // If the rename fails, the copy is deleted and this file stays in place, unchanged.
            if(!f2.renameTo(f1))
            { //改名时间长了也不行
                f2.delete();
                g_sInfo="无法更改文件名！";
                return 0;
            }
        }
        return iCountOk;
    }

    /**
     * Returns the ids of records that meet every enabled condition, up to MaxSearch. Iname and
     * Icname use 1 for substring and 2 for exact match on trimmed text; the year test includes y1
     * and y2; sheng -1 means any province. Bsex is forced false, so sex is never tested.
     */
    public int SearchData(final TSearchData data, ArrayList<Integer> retIndex)
    {//按条件查找案例
        TRecordData record=new TRecordData();
        int i,idx;
        int iMax;
        boolean bOk;

        data.Bsex=false; //不查性别
        retIndex.clear(); //先清空
        iMax=GetRecordCount();
        if(!Batch_Start())
            return 0;
        for(i=1;i<=iMax;i++)
        {
            if(retIndex.size()>=MaxSearch)
                break; //不能太多
            if(Batch_ReadData(i,record)==false)
                continue;

            bOk=true;
            if(data.Iname>0)
            {
                // Example: data.name "ab" with Iname 1 matches a record named "cabd"; with Iname 2
                // it matches only "ab".
                if(data.Iname==1 && String.valueOf(record.ke.name).trim().indexOf(String.valueOf(data.name).trim())<0)
                    bOk=false;
                if(data.Iname==2 && String.valueOf(record.ke.name).trim().compareTo(String.valueOf(data.name).trim())!=0)
                    bOk=false;
            }
            if(data.Icname>0)
            {
                if(data.Icname==1 && record.sClass.indexOf(String.valueOf(data.cname).trim())<0)
                    bOk=false;
                if(data.Icname==2 && record.sClass.compareTo(String.valueOf(data.cname).trim())!=0)
                    bOk=false;
            }
            if(data.iComment>0)
            { //查注释
                String s1=String.valueOf(data.cComment).trim();//先转换成char 再转换成string
                idx=record.sRemark.indexOf(s1);
                if(idx<0)
                    bOk=false;
            }
            if(data.Bsex )
            {
                if(record.ke.sex!=data.sex)
                    bOk=false;
            }
            if(data.Bdate)
            {
                if(record.ke.date[0]>=data.y1 && record.ke.date[0]<=data.y2)
                {}
                else
                    bOk=false;
            }
            if(data.sheng !=-1)
            {
                if(record.ke.sheng !=data.sheng)
                    bOk=false;
            }
            if(bOk)
                retIndex.add(i);
        }
        Batch_End();
        return retIndex.size();
    }

    /**
     * Produces eight searchable strings: name, place, class, year, month, day, a Dizhi entry for
     * the hour, and the remark.
     */
    private void FieldStringList(TRecordData record,ArrayList<String> sList)
    { //把各字段拆开
        int i;
        sList.clear();
        TKeInput ke = record.ke;		//精简代码
        sList.add(String.valueOf(ke.name).trim());
        sList.add(String.valueOf(ke.diname).trim());
        sList.add(record.sClass); //类名
        sList.add(String.format("%d年", ke.date[0]));
        sList.add(String.format("%d月", ke.date[1]));
        sList.add(String.format("%d日", ke.date[2]));
        // An odd hour moves up by one, wrapping 24 to 0, and the index is then hour/2+1 modulo 12.
        // Example: hour 1 becomes 2 and gives index 2; hour 23 becomes 0 and gives index 1; hour
        // 22 gives 12, which wraps to 0.
        i=ke.date[3];
        if(i%2==1)
        {//本时为奇数时进为下一个时辰
            i++;
            i%=24;
        }
        i=i/2+1;
        i%=12;
        sList.add(String.format("%s时", Global.Dizhi[i])); //地支数为0-11
        sList.add(record.sRemark);
    }

    /**
     * A record matches when every key is found in a distinct field. Each field takes the first
     * remaining key it contains, and that key is removed, so one field uses up at most one key. An
     * empty key list matches every readable record. The caller's strKey is overwritten and ends
     * with the keys left over from the last record read.
     */
    public int FuzzySearch(ArrayList<String> strKey,ArrayList<Integer> retIndex)
    { //模糊查找,不精确查找，但是符合
        TRecordData record=new TRecordData();

        int i,i1,idx;
        ArrayList<String> sKey=new ArrayList<String>(); //关键字数组
        ArrayList<String> sList=new ArrayList<String>(); //字段数组

        int iMax;

        sKey.clear();
        sKey.addAll(strKey); //关键字
        retIndex.clear(); //先清空
        iMax= GetRecordCount();
        if(!Batch_Start())
            return 0;
        for(i=1;i<=iMax;i++)
        {
            if(retIndex.size()>=MaxSearch)
                break; //不能太多
            if(Batch_ReadData(i,record)==false)
                continue;

            FieldStringList(record, sList); //sList传出去了
            strKey.clear();
            strKey.addAll(sKey); //变成全部的key，一条一条查

            i1=0;
            for(int j=0;j<sList.size();j++) //各字段的循环
            {
                if(strKey.size()<=0)
                    break; //无关键词
                for(idx=0;idx<strKey.size();idx++) //关键字的长度
                {//每次判断这个关键词是否在字段中
                    // Keys are tried in list order. Example: with keys "a" and "b", both present
                    // only in the name field, the name uses up "a", no other field contains "b",
                    // and the record is rejected.
                    if(sList.get(j).indexOf(strKey.get(idx))>=0)
                        break;
                }
                if(idx<strKey.size())
                {
                    i1++;
                    strKey.remove(idx);
                }
            }//找完字段

            // i1 counts the keys used up by this record; it must reach the full key count, which
            // was saved in sKey before strKey was changed.
            if(i1==sKey.size())
                retIndex.add(i); //全都满足
        }
        Batch_End();
        return retIndex.size();
    }
}
