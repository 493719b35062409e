/*
 * Lets the user export the app's SQLite database as a JSON file on external storage and import it
 * back, either locally or through the signed-in user's cloud account. Every click sets isCloud
 * first, and that flag picks the directory that export, the file check and import use. Cloud
 * backup exports into the cloud directory, and its export callback then uploads that file as the
 * user's "backup" field. Cloud restore downloads that field into the same file and then goes
 * through the same restore dialog and import as a local restore. currentUser is refreshed in
 * onResume, so signing in through LoginActivity takes effect on return.
 */
package com.mibenia.itally.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetDataCallback;
import com.avos.avoscloud.SaveCallback;
import com.mibenia.itally.BaseActivity;
import com.mibenia.itally.R;
import com.mibenia.itally.db.DBOpenHelper;
import com.mibenia.itally.utils.T;
import com.mibenia.itally.utils.backup.BackupRestoreCallback;
import com.mibenia.itally.utils.backup.ExportConfig;
import com.mibenia.itally.utils.backup.ExportDataTask;
import com.mibenia.itally.utils.backup.ImportConfig;
import com.mibenia.itally.utils.backup.ImportDataTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 数据备份与恢复
 * 
 * 本地数据备份：备份在SD卡上
 * 
 * 从云端备份：备份到云端
 * 
 */
public class BackUpActivity extends BaseActivity implements View.OnClickListener
{
	private View dbBackUpView;
	private View dbResumeView;
	private View cloudBackUpView;
	private View cloudResumeView;
	/**
	 * Shared mode flag set by onClick before any other step runs. The export callback reads it
	 * when the task finishes to choose between uploading and showing the tip dialog, so it must
	 * not change while a cloud backup is in flight.
	 */
	private boolean isCloud = false;

	/**
	 * Local backup directory. Export writes itally.db3.json here, and local restore reads it from
	 * here.
	 */
	private static final String DB_BACKUP_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/iTally/backup/";
	/**
	 * Staging directory for the cloud flow. backUpToCloud uploads the file from here, and
	 * resumeFromCloud writes the downloaded bytes here before importing.
	 */
	private static final String CLOUD_BACKUP_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/iTally/cloudBackup/";
	/**
	 * Null means nobody is signed in, and the cloud actions then open LoginActivity instead.
	 */
	private AVUser currentUser;
	/**
	 * Shared by backUpToCloud and resumeFromCloud; each path dismisses it on success, on failure
	 * and on early return.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup);
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews()
	{
		dbBackUpView = findViewById(R.id.ll_db_back_up);
		dbResumeView = findViewById(R.id.ll_db_resume);
		cloudBackUpView = findViewById(R.id.ll_cloud_backup);
		cloudResumeView = findViewById(R.id.ll_cloud_resume);
	}

	@Override
	protected void initEvents()
	{
		dbBackUpView.setOnClickListener(this);
		dbResumeView.setOnClickListener(this);
		cloudBackUpView.setOnClickListener(this);
		cloudResumeView.setOnClickListener(this);
	}

	@Override
	protected void initDatas()
	{
		setTitle("数据备份与恢复");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-read on every resume so that returning from LoginActivity after signing in enables
		// the cloud actions without recreating this screen.
		currentUser = AVUser.getCurrentUser();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if ((item.getItemId() == android.R.id.home))
		{
			defaultFinish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_db_back_up:
			isCloud = false;
			// Only the local backup checks the mount state before confirming; the cloud backup
			// goes straight to export.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))
				showBackUpDialog();
			else
				T.showShort(this, "SD不可用");
			break;
		case R.id.ll_db_resume:
			isCloud = false;
			// The overwrite confirmation appears only when itally.db3.json already exists in the
			// local directory.
			if (checkIsHasDbBackUpFile())
				showRestoreDialog();
			else
				T.showLong(this, "未检测到备份文件！");
			break;
		case R.id.ll_cloud_backup:
			isCloud = true;
			// Cloud backup skips the confirmation dialog. The upload starts only after the export
			// reports success.
			if (currentUser != null)
				backupDbDataToSdCard();
			else
				startActivity(LoginActivity.class);
			break;
		case R.id.ll_cloud_resume:
			isCloud = true;
			if (currentUser != null)
				resumeFromCloud();
			else
				startActivity(LoginActivity.class);
			break;
		}
	}

	private void showBackUpDialog()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle("数据备份");
		alertDialogBuilder
				.setMessage("数据将备份至手机文件iTally/backup/itally.db3.json是否继续？");
		alertDialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						backupDbDataToSdCard();
					}
				});
		alertDialogBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});
		alertDialogBuilder.create();
		alertDialogBuilder.show();
	}

	private void backupDbDataToSdCard()
	{
		// The export task calls hasFinished when it is done. On success, isCloud decides whether
		// the file is uploaded or the local tip dialog is shown.
		BackupRestoreCallback callback = new BackupRestoreCallback()
		{
			@Override
			public Context getContext()
			{
				return BackUpActivity.this;
			}

			@Override
			public void hasFinished(boolean errorsPresent)
			{
				if (errorsPresent)
					T.showShort(BackUpActivity.this, isCloud ? "云备份失败" : "数据备份失败！");
				else if (isCloud)
					backUpToCloud();
				else
					showTipDialog();
			}
		};

		ExportDataTask exportDataTask = new ExportDataTask(callback);
		// Initialize export config
		// The database name in DBOpenHelper subclass
		DBOpenHelper db = new DBOpenHelper(this, "itally.db3");
		SQLiteDatabase database = db.getReadableDatabase();
		// The dbName of creating ExportConfig must be same as above
		String backupDir = DB_BACKUP_PATH;
		if (isCloud)
			backupDir = CLOUD_BACKUP_PATH;
		File outputDir = new File(backupDir);
		// Export as JSON. The rest of this class expects the result at itally.db3.json inside
		// outputDir.
		ExportConfig exportConfig = new ExportConfig(database, "itally.db3",
				outputDir, ExportConfig.ExportType.JSON);
		// The outcome is reported through callback.hasFinished, not by the return of this method.
		exportDataTask.execute(exportConfig);

	}

	private boolean checkIsHasDbBackUpFile()
	{
		String backupDir = DB_BACKUP_PATH;
		if (isCloud)
			backupDir = CLOUD_BACKUP_PATH;
		File outputDir = new File(backupDir);
		// Returns false when the directory itself does not exist.
		File file = new File(outputDir, "itally.db3.json");
		return file.exists();
	}

	private void showRestoreDialog()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle("数据恢复");
		alertDialogBuilder.setMessage("数据恢复将覆盖当前的应用数据，是否继续？");
		alertDialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						restoreDbDataFromSdCard();
					}
				});
		alertDialogBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});

		alertDialogBuilder.create();
		alertDialogBuilder.show();
	}

	private void restoreDbDataFromSdCard()
	{
		BackupRestoreCallback callback = new BackupRestoreCallback()
		{
			@Override
			public Context getContext()
			{
				return BackUpActivity.this;
			}

			@Override
			public void hasFinished(boolean errorsPresent)
			{
				T.showLong(BackUpActivity.this, errorsPresent ? "数据恢复失败！" : "数据恢复成功！");
			}
		};
		ImportDataTask importDataTask = new ImportDataTask(callback);

		// The database name in DBOpenHelper subclass
		DBOpenHelper db = new DBOpenHelper(this, "itally.db3");
		SQLiteDatabase database = db.getReadableDatabase();
		// Initialize import config
		// The dbName of creating ImportConfig must be same as above
		String backupDir = DB_BACKUP_PATH;
		if (isCloud)
			backupDir = CLOUD_BACKUP_PATH;
		File outputDir = new File(backupDir);
		// Reads from the same directory that the export used for the current mode, so a cloud
		// restore imports the file that resumeFromCloud just downloaded.
		ImportConfig importConfig = new ImportConfig(database, "itally.db3",
				outputDir);
		// The five table names registered here are handed to the import task together with the
		// config.
		importConfig.addTable("record");
		importConfig.addTable("record_type");
		importConfig.addTable("income_record");
		importConfig.addTable("income_record_type");
		importConfig.addTable("lottery_history");
		importDataTask.execute(importConfig);
	}

	private void showTipDialog()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle("提示");
		alertDialogBuilder
				.setMessage("数据已经备份成功，如果换手机，请将手机存储中的目录iTally文件夹复制到新手机，安装好应用后，点击“从手机恢复数据”即可成功恢复数据！");
		alertDialogBuilder.setPositiveButton("明白了",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		alertDialogBuilder.create();
		alertDialogBuilder.show();
	}

	private void backUpToCloud()
	{
		// Dismissed in the SaveCallback or in either catch, so the dialog never outlives the
		// attempt.
		progressDialog = ProgressDialog.show(this, null, "备份数据到云端中...");
		try
		{
			// Wraps the JSON file that backupDbDataToSdCard wrote to the cloud directory; the call
			// throws FileNotFoundException when that file is absent.
			AVFile avFile = AVFile.withAbsoluteLocalPath("itally.db3.json",
					CLOUD_BACKUP_PATH + "itally.db3.json");
			// Stored under the user's "backup" key, which resumeFromCloud reads back. The user is
			// then saved in the background, and a null exception in done means success.
			currentUser.put("backup", avFile);
			currentUser.saveInBackground(new SaveCallback()
			{
				@Override
				public void done(AVException e)
				{
					if (e == null)
						T.showShort(BackUpActivity.this, "云备份成功");
					else
						T.showShort(BackUpActivity.this, "云备份失败");
					progressDialog.dismiss();
				}
			});
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			progressDialog.dismiss();
			T.showShort(this, "云备份失败");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			progressDialog.dismiss();
			T.showShort(this, "云备份失败");
		}
	}

	private void resumeFromCloud()
	{
		progressDialog = ProgressDialog.show(this, null, "从云端载入数据中...");
		// Reads the same "backup" key that backUpToCloud sets.
		AVFile file = currentUser.getAVFile("backup");
		// the user has no cloud backup yet
		if (file == null)
		{
			progressDialog.dismiss();
			T.showLong(this, "未检测到备份文件！");
			return;
		}
		file.getDataInBackground(new GetDataCallback()
		{

			@Override
			public void done(byte[] data, AVException e)
			{
				// keep the existing local copy when the download failed
				if (e != null || data == null)
				{
					progressDialog.dismiss();
					return;
				}
				// The cloud directory may not exist yet, for example on a new device that never
				// ran a cloud backup, so it is created before the file is written.
				File dir = new File(CLOUD_BACKUP_PATH);
				if (!dir.exists())
					dir.mkdirs();
				File saved = getFileFromBytes(data, CLOUD_BACKUP_PATH + "itally.db3.json");
				progressDialog.dismiss();
				// isCloud was set to true by the click, so the confirmed restore imports from
				// CLOUD_BACKUP_PATH.
				if (saved != null)
					showRestoreDialog();
				else
					T.showLong(BackUpActivity.this, "备份文件保存失败！");
			}
		});
	}

	/**
	 * 根据byte数组，生成文件
	 * 
	 * @param b
	 * @param outputFile
	 * @return the file, or null when it could not be written
	 */
	public static File getFileFromBytes(byte[] b, String outputFile)
	{
		// Writes every byte of b to outputFile, replacing any earlier content. Returns null if
		// opening, writing or closing fails.
		File ret = null;
		BufferedOutputStream stream = null;
		try
		{
			ret = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(ret);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ret = null;
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					// Closing flushes the buffer, so a failure here can leave the file incomplete,
					// which is why ret is cleared.
					stream.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
					ret = null;
				}
			}
		}
		return ret;
	}

}
