/*
 * Exercises MRecordBase directly on a fresh database file per test, with no activity involved.
 * Each test builds records with rec, stores them, and reads them back through name or the search
 * helpers. Ids come from AddData and are checked again after edits, deletes and a sweep. Search
 * results are compared as list strings of ids. The export test uses two databases, so export must
 * run before import, and it ends by checking that a failed restore leaves the existing cases in
 * place.
 */
package me.MelteNex.XuanZeRi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * MRecordBase 的修改、删除、查找、导出与导入，每个都在新建的库上。
 */
@RunWith(RobolectricTestRunner.class)
public class MRecordBaseTest {
    /**
     * Folder under the Robolectric external storage that holds every database file these tests
     * create.
     */
    private File m_dir;

    @Before
    public void setUp() {
        // Mounts storage and grants write permission, which the mkdirs below and every database
        // file rely on.
        Phone.setUp();
        m_dir = new File(Environment.getExternalStorageDirectory(), "t");
        m_dir.mkdirs();
    }

    private MRecordBase base(String file) {
        // Create(true) must return 0. A second call on the same file keeps what is stored, as the
        // reopen in editKeepsIdAndDeleteNeverReusesIt shows by still counting 3 records.
        MRecordBase b = new MRecordBase(new File(m_dir, file).getPath(), RuntimeEnvironment.getApplication());
        assertEquals(0, b.Create(true));
        return b;
    }

    private static TRecordData rec(String name, String cls, int year, int hour, String remark, int sheng) {
        TRecordData d = new TRecordData();
        // ZeroData blanks the name array first, so the chars after the copied name stay '\0',
        // which String.trim in name() strips on read-back.
        d.ZeroData();
        name.getChars(0, name.length(), d.ke.name, 0);
        d.sClass = cls;
        // date[0] holds the year and date[3] the hour, so the fuzzy keys 2005年 and 子时 can match
        // records through these two fields.
        d.ke.date[0] = (short) year;
        d.ke.date[3] = (short) hour;
        d.sRemark = remark;
        d.ke.sheng = (short) sheng;
        return d;
    }

    /**
     * Gives name/id/class for a readable id and "-" when ReadData fails, so a deleted id reads as
     * "-".
     */
    private static String name(MRecordBase b, int id) {
        TRecordData d = new TRecordData();
        return b.ReadData(id, d) ? new String(d.ke.name).trim() + "/" + d.iId + "/" + d.sClass : "-";
    }

    @Test
    public void editKeepsIdAndDeleteNeverReusesIt() {
        // On a new file, ids start at 1 and rise by one with each AddData.
        MRecordBase b = base("a.db");
        assertEquals(1, b.AddData(rec("张三", "客户", 2001, 1, "r", 0)));
        assertEquals(2, b.AddData(rec("李四", "朋友", 1999, 1, "r", 0)));

        // e.iId is 2 but EditData targets id 1, and the read-back still shows id 1, so the stored
        // id comes from the argument, not from the record.
        TRecordData e = rec("王五", "同事", 2010, 1, "r", 0);
        e.iId = 2;
        assertTrue(b.EditData(1, e));
        assertEquals("王五/1/同事", name(b, 1));
        assertEquals("李四/2/朋友", name(b, 2));
        // Editing an id that was never added fails and leaves the edit error text in g_sInfo.
        assertFalse(b.EditData(7, e));
        assertEquals("无法修改案例！", b.g_sInfo);

        // After the delete, GetRecordCount still reports 2 and the next AddData returns 3, so a
        // deleted id is not handed out again before a sweep.
        assertTrue(b.DelData(1));
        assertEquals("-", name(b, 1));
        assertFalse(b.DelData(1));
        assertEquals("无法删除案例！", b.g_sInfo);
        assertEquals(2, b.GetRecordCount());
        assertEquals(3, b.AddData(rec("赵六", "客户", 2001, 1, "r", 0)));
        // A second MRecordBase on the same file sees 3 records, so each AddData has already
        // reached the file.
        assertEquals(3, base("a.db").GetRecordCount());
        assertEquals(2, b.SweepDataFile()); //整理：拷好的换掉原来的，空号收拢
        // Only the two live records remain after the sweep, and they are renumbered from 1, so 李四
        // moves from id 2 to id 1.
        assertEquals("李四/1/朋友", name(b, 1));
        assertEquals(2, base("a.db").GetRecordCount());
    }

    /**
     * With every filter zeroed and sheng at -1, this condition matches all three records in
     * searchAndFuzzySearch, whose sheng values are 0 and 3.
     */
    private static TSearchData cond() {
        TSearchData s = new TSearchData();
        s.ZeroData();
        s.sheng = -1;
        return s;
    }

    /**
     * Also checks that SearchData returns the same number of ids it put into r.
     */
    private static String hits(MRecordBase b, TSearchData s) {
        ArrayList<Integer> r = new ArrayList<Integer>();
        assertEquals(b.SearchData(s, r), r.size());
        return r.toString();
    }

    /**
     * FuzzySearch's return value is not checked here, only the ids it collects.
     */
    private static String fuzzy(MRecordBase b, String... keys) {
        ArrayList<Integer> r = new ArrayList<Integer>();
        b.FuzzySearch(new ArrayList<String>(Arrays.asList(keys)), r);
        return r.toString();
    }

    @Test
    public void searchAndFuzzySearch() {
        MRecordBase b = base("s.db");
        b.AddData(rec("张三", "客户", 1990, 23, "吉日", 3));
        b.AddData(rec("张三丰", "客户A", 2005, 2, "凶", 0));
        b.AddData(rec("李四", "朋友", 1995, 0, "大吉", 3));

        assertEquals("[1, 2, 3]", hits(b, cond()));
        TSearchData s = cond();
        // For the key 张三, Iname 1 hits both 张三 and 张三丰, while Iname 2 hits only 张三.
        s.Iname = 1;
        "张三".getChars(0, 2, s.name, 0);
        assertEquals("[1, 2]", hits(b, s));
        s.Iname = 2;
        assertEquals("[1]", hits(b, s));
        s = cond();
        // Icname 2 on the class 客户 leaves out 客户A.
        s.Icname = 2;
        "客户".getChars(0, 2, s.cname, 0);
        assertEquals("[1]", hits(b, s));
        s = cond();
        // One comment character, 吉, hits the remarks 吉日 and 大吉 but not 凶.
        s.iComment = 1;
        s.cComment[0] = '吉';
        assertEquals("[1, 3]", hits(b, s));
        s = cond();
        // Both ends of the range count: years 1990 and 1995 hit, and 2005 does not.
        s.Bdate = true;
        s.y1 = 1990;
        s.y2 = 1995;
        assertEquals("[1, 3]", hits(b, s));
        // Filters combine: the date range plus a name condition of 李 leaves only 李四.
        s.Iname = 1;
        s.name[0] = '李';
        assertEquals("[3]", hits(b, s));
        s = cond();
        // SearchData turns Bsex off itself when sex is false, as the last assert shows, so only
        // sheng 3 filters here.
        s.sheng = 3;
        s.Bsex = true;
        s.sex = false; //不查性别
        assertEquals("[1, 3]", hits(b, s));
        assertFalse(s.Bsex);

        // Records 1 and 2 carry 张三 in the name and 客户 within the class, 客户A included.
        assertEquals("[1, 2]", fuzzy(b, "张三", "客户"));
        assertEquals("[]", fuzzy(b, "张", "三"));  //两个都只在姓名里
        assertEquals("[1, 3]", fuzzy(b, "子时"));   //23时、0时
        // 2005年 matches record 2's year and 凶 its remark.
        assertEquals("[2]", fuzzy(b, "2005年", "凶"));
        // With no keys, every record is returned.
        assertEquals("[1, 2, 3]", fuzzy(b));
    }

    @Test
    public void exportedFileImportsUnderNewIdsAndMergesClasses() {
        // Id 1 is deleted before export, so 李四 is the source's only live record. 客户 is also added
        // to the class list.
        MRecordBase src = base("src.db");
        src.AddData(rec("张三", "客户", 1990, 1, "r", 0));
        src.AddData(rec("李四", "朋友", 1995, 1, "r", 0));
        src.DelData(1);
        src.AddClass("客户");
        File exp = new File(m_dir, "exp");
        exp.mkdirs();
        // Export writes exactly one file into the given folder, named with the 玄奥玄空择日_ prefix and
        // a .db suffix.
        assertTrue(src.ExportDbFile(exp.getPath()));
        assertEquals(1, exp.list().length);
        assertTrue(exp.list()[0].startsWith("玄奥玄空择日_") && exp.list()[0].endsWith(".db"));

        MRecordBase dst = base("dst.db");
        dst.AddData(rec("王五", "临时保存", 2010, 1, "r", 0));
        // Import takes the folder and returns the count brought in, 1. 李四 gets dst's next id, 2,
        // not its source id.
        assertEquals(1, dst.Import_DbRecord(exp.getPath()));
        assertEquals("王五/1/临时保存", name(dst, 1));
        assertEquals("李四/2/朋友", name(dst, 2));
        assertEquals(2, dst.GetRecordCount());
        ArrayList<String> cls = new ArrayList<String>();
        assertTrue(dst.ReadClass(cls));
        // The class list holds dst's own 临时保存 plus 朋友 from the imported record. 客户, added to src
        // with no live record under it, does not arrive.
        assertEquals("[临时保存, 朋友]", cls.toString());

        //还原文件在而读不了：原来的案例还在
        new File(Environment.getExternalStorageDirectory(), MRecordBase.App_DataFileName).mkdirs();
        // A directory at the restore path makes ImportDataFile fail with 还原失败！, and record 2 can
        // still be read afterwards.
        assertFalse(dst.ImportDataFile());
        assertEquals("还原失败！", dst.g_sInfo);
        assertEquals("李四/2/朋友", name(dst, 2));
        assertEquals(0, dst.Import_DbRecord(new File(m_dir, "无").getPath())); //没有这个文件夹
    }
}
