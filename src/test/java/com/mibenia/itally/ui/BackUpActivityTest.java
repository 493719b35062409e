/*
 * Robolectric tests for backing up the database to a JSON file and restoring it, locally and
 * through the cloud path for a signed-in user. Tests insert rows through the DAOs, press the
 * screen's rows with click and accept the confirmation with confirm. They then check toasts,
 * dialog messages and the database itself. dump reads every table in rowid order with each value's
 * SQLite type, so equal before and after maps prove a restore kept ids, empty strings and NULLs.
 * backupFile reads the screen's static path fields by reflection, and the After method deletes
 * both files after each test.
 */
package com.mibenia.itally.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.mibenia.itally.AppTest;
import com.mibenia.itally.R;
import com.mibenia.itally.db.DBOpenHelper;
import com.mibenia.itally.db.IncomeRecordDao;
import com.mibenia.itally.db.IncomeRecordTypeDao;
import com.mibenia.itally.db.LotteryHistoryDao;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.db.RecordTypeDao;
import com.mibenia.itally.domain.Record;
import com.mibenia.itally.domain.RecordType;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BackUpActivityTest extends AppTest {

	/**
	 * The tables dump compares; each must hold at least one row, so tests that use dump must fill
	 * all five.
	 */
	private static final String[] TABLES = {"record", "record_type", "income_record", "income_record_type", "lottery_history"};

	@Test
	public void localBackUpThenRestoreBringsDeletedRecordBack() throws Exception {
		seedTypes();
		RecordDao recordDao = new RecordDao(app());
		recordDao.insert(record(1250, 2024, 3, 5, 1, "午饭"));
		BackUpActivity activity = start(BackUpActivity.class, null);
		// Removed first so the restore below finds no backup file.
		File file = backupFile("DB_BACKUP_PATH");
		file.delete();

		click(activity, R.id.ll_db_resume);
		assertEquals("未检测到备份文件！", lastToast());
		// Until the storage state is set to mounted, backup is refused with a toast.
		click(activity, R.id.ll_db_back_up);
		assertEquals("SD不可用", lastToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(activity, R.id.ll_db_back_up);
		// confirm accepts the dialog the click opened; the latest dialog then reports success.
		confirm();
		assertTrue(file.exists());
		assertTrue(shownMessage().startsWith("数据已经备份成功"));

		// The row is deleted so the restore has something to bring back.
		recordDao.delete(recordDao.getDayRecord(2024, 3, 5).get(0).getRecordId());
		assertEquals(0, recordDao.getDayRecord(2024, 3, 5).size());
		click(activity, R.id.ll_db_resume);
		confirm();

		assertEquals("数据恢复成功！", lastToast());
		Record back = recordDao.getDayRecord(2024, 3, 5).get(0);
		assertEquals(1250, back.getAmount());
		assertEquals("午饭", back.getComment());
	}

	/** Every table comes back exactly (ids, "" and NULL kept); rows changed, deleted or added after the backup are undone. */
	@Test
	public void restoreGivesBackEveryTableExactly() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		seedTypes();
		RecordDao recordDao = new RecordDao(app());
		IncomeRecordDao incomeDao = new IncomeRecordDao(app());
		LotteryHistoryDao lotteryDao = new LotteryHistoryDao(app());
		RecordTypeDao typeDao = new RecordTypeDao(app());
		recordDao.insert(record(1250, 2024, 2, 29, 2, ""));
		// A large amount with a null comment, then a comment with quotes and a newline, test that
		// values pass through the JSON file intact.
		recordDao.insert(record(99999900, 2023, 12, 31, 6, null));
		recordDao.insert(record(5, 2024, 1, 1, 1, "早餐 \"豆浆\"\n油条"));
		// Deleting id 2 leaves a gap, so a restore that renumbered rows would change the dump.
		recordDao.delete(2);
		incomeDao.insert(record(800000, 2024, 3, 1, 1, "工资"));
		incomeDao.insert(record(1, 2024, 3, 2, 3, ""));
		lotteryDao.insert(LotteryTest.history("812345674258", "2024-03-05", "5元"));
		// An updated budget checks that changed columns, not just inserted rows, are saved.
		RecordType food = typeDao.findRecordTypeById(1);
		food.setBudget(50000);
		typeDao.update(food);
		Map<String, List<String>> before = dump();
		BackUpActivity activity = start(BackUpActivity.class, null);
		click(activity, R.id.ll_db_back_up);
		confirm();

		recordDao.delete(1);
		recordDao.insert(record(7, 2024, 4, 1, 1, "新"));
		incomeDao.delete(2);
		typeDao.delete(6);
		food.setBudget(0);
		typeDao.update(food);
		new IncomeRecordTypeDao(app()).insert(new RecordType("红包", 0xFF16A5D7, 3, 0));
		lotteryDao.insert(LotteryTest.history("1", "2024-04-01", "1元"));
		// Guards that the later changes really differ, so the final equality means something.
		assertNotEquals(before, dump());
		click(activity, R.id.ll_db_resume);
		confirm();
		assertEquals(before, dump());
	}

	@Test
	public void cloudBackUpAndRestoreForSignedInUser() throws Exception {
		seedTypes();
		RecordDao recordDao = new RecordDao(app());
		recordDao.insert(record(3000, 2024, 5, 20, 3, "地铁"));

		// With no stored username, cloud backup sends the user to LoginActivity.
		BackUpActivity guest = start(BackUpActivity.class, null);
		click(guest, R.id.ll_cloud_backup);
		assertEquals(LoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());

		// register saves a username, so a screen started afterwards treats the user as signed in.
		AccountTest.register("a@b.cn", "secret1");
		BackUpActivity activity = start(BackUpActivity.class, null);
		click(activity, R.id.ll_cloud_backup);
		assertEquals("云备份成功", lastToast());

		File local = backupFile("CLOUD_BACKUP_PATH");
		// The local copy is deleted, so the cloud restore must download it again before its
		// confirmation dialog.
		assertTrue(local.delete());
		recordDao.delete(recordDao.getDayRecord(2024, 5, 20).get(0).getRecordId());
		click(activity, R.id.ll_cloud_resume);
		assertTrue(local.exists());
		confirm();

		assertEquals("数据恢复成功！", lastToast());
		assertEquals("地铁", recordDao.getDayRecord(2024, 5, 20).get(0).getComment());
	}

	/** Backup files live outside the app folder that each test gets new. */
	@After
	public void removeBackUpFiles() throws Exception {
		backupFile("DB_BACKUP_PATH").delete();
		backupFile("CLOUD_BACKUP_PATH").delete();
	}

	/** Mended: a backup file that could not be written or read was still reported as backed up or restored. */
	@Test
	public void failedBackUpRestoreAndDownloadAreNotReportedAsDone() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		seedTypes();
		BackUpActivity activity = start(BackUpActivity.class, null);
		File file = backupFile("DB_BACKUP_PATH");
		file.delete();
		// A directory in place of the backup file makes writing it fail.
		assertTrue(file.mkdirs());
		click(activity, R.id.ll_db_back_up);
		confirm();
		assertEquals("数据备份失败！", lastToast());
		assertFalse(shownMessage().startsWith("数据已经备份成功"));

		assertTrue(file.delete());
		// A cut-off JSON text makes reading it fail.
		Files.write(file.toPath(), "{\"tables\": {\"record\": [".getBytes("UTF-8"));
		click(activity, R.id.ll_db_resume);
		confirm();
		assertEquals("数据恢复失败！", lastToast());

		AccountTest.register("a@b.cn", "secret1");
		activity = start(BackUpActivity.class, null);
		click(activity, R.id.ll_cloud_backup);
		File local = backupFile("CLOUD_BACKUP_PATH");
		// A directory in place of the cloud copy makes saving the download fail, so the overwrite
		// warning is never shown.
		assertTrue(local.delete() && local.mkdirs());
		click(activity, R.id.ll_cloud_resume);
		assertEquals("备份文件保存失败！", lastToast());
		assertFalse(shownMessage().startsWith("数据恢复将覆盖"));
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void click(BackUpActivity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static void confirm() {
		// Presses the positive button of the newest dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String shownMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The file the screen reads and writes (its folder is fixed when the screen's class loads). */
	private static File backupFile(String pathField) throws Exception {
		// getDeclaredField throws if the field is absent; the field is static, so get takes null.
		Field field = BackUpActivity.class.getDeclaredField(pathField);
		field.setAccessible(true);
		return new File((String) field.get(null), "itally.db3.json");
	}

	private static Record record(int amount, int year, int month, int day, int typeId, String comment) {
		Record record = new Record();
		record.setAmount(amount);
		record.setYear(year);
		record.setMonth(month);
		record.setDay(day);
		record.setTypeId(typeId);
		record.setComment(comment);
		return record;
	}

	/** Every row of every table, each value with its SQLite type. */
	private static Map<String, List<String>> dump() {
		// A helper of its own on the same database name; the database is closed at the end.
		SQLiteDatabase db = new DBOpenHelper(app(), "itally.db3").getReadableDatabase();
		Map<String, List<String>> tables = new LinkedHashMap<>();
		for (String table : TABLES) {
			List<String> rows = new ArrayList<>();
			Cursor c = db.query(table, null, null, null, null, null, "rowid");
			while (c.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < c.getColumnCount(); i++) {
					// getType gives the storage class, so NULL and "" differ: a NULL comment reads
					// comment=0:null, an empty one comment=3:.
					row.append(c.getColumnName(i)).append('=').append(c.getType(i)).append(':').append(c.getString(i)).append(';');
				}
				rows.add(row.toString());
			}
			c.close();
			// An empty table fails with the table's name as the message.
			assertFalse(table, rows.isEmpty());
			tables.put(table, rows);
		}
		db.close();
		return tables;
	}
}
