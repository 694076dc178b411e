/*
 * Opens an OrmLite-managed SQLite database for each signed-in user and names the file after the
 * account provider's user id. getInstance keeps one helper. When the current user id differs from
 * the open helper's, it closes that helper and opens the new user's database. onCreate builds the
 * device, channel, AP, group, download and alarm-message tables the first time a given database is
 * created. The schema version passed to the open helper is fixed at 1.
 */
package com.mm.android.logic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApLite;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHChannelLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceSort;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.message.dbEntity.AlarmPicURL;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;
import com.mm.android.router.ProviderLocator;

public class EntityDbHelper extends OrmLiteSqliteOpenHelper
{

    private static EntityDbHelper instance;
    
    /**
     * Passed to the open helper; Android calls onCreate only when the named database file does not
     * exist yet.
     */
    private static int dbVersion = 1;
    
    /**
     * User id text this helper's database was opened with; getInstance compares it to the current
     * id to detect an account switch.
     */
    private String dbName;
    
    Context context;

    private EntityDbHelper(Context context, String name)
    {
        super(context, name, null, dbVersion);
        this.dbName = name;
        this.context = context;
    }
    
    public synchronized static EntityDbHelper getInstance(Context context)
    {
        // The application context keeps the long-lived static helper from holding a shorter-lived
        // context.
        context = context.getApplicationContext();
        // The database name is the user id as text, e.g. user 42 opens a database named "42".
        String dbName = String.valueOf(ProviderLocator.getAccountProvider().getUserId());

        try
        {

            if(instance == null)
            {
                synchronized (EntityDbHelper.class)
                {
                    if(instance == null)
                    {
                        instance = new EntityDbHelper(context, dbName);
                    }
                }
            }
            else
            {
                if(!dbName.equals(instance.dbName))
                {
                    // Closes the previous user's helper before replacing it; callers still holding
                    // the old reference then see a closed helper.
                    instance.close();
                    instance = new EntityDbHelper(context, dbName);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception while building or switching still ends with a fresh helper for the
            // current user id; if this constructor throws too, the exception reaches the caller.
            instance = new EntityDbHelper(context, dbName);
            e.printStackTrace();
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
    {
        try
        {
            // All tables are created inside one try, so if one call throws, the tables after it
            // are skipped and the error is only printed.
            TableUtils.createTable(connectionSource, DownloadRecord.class);
            TableUtils.createTable(connectionSource, ChannelAlarmMessage.class);
            TableUtils.createTable(connectionSource, com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage.class);
            TableUtils.createTable(connectionSource, ChannelLatestMessage.class);
            TableUtils.createTable(connectionSource, AlarmPicURL.class);
            TableUtils.createTable(connectionSource, DHDevice.class);
            TableUtils.createTable(connectionSource, DHDeviceLite.class);
            TableUtils.createTable(connectionSource, DHChannel.class);
            TableUtils.createTable(connectionSource, DHAp.class);
            TableUtils.createTable(connectionSource, DHChannelExtra.class);
            TableUtils.createTable(connectionSource, DHDeviceExtra.class);
            TableUtils.createTable(connectionSource, DHDeviceSort.class);
            TableUtils.createTable(connectionSource, DHChannelLite.class);
            TableUtils.createTable(connectionSource, DHApLite.class);
            TableUtils.createTable(connectionSource, DHGroupDeviceLite.class);
            TableUtils.createTable(connectionSource, DHGroup.class);

            // Three of these classes were already created above, which makes those calls no-ops;
            // GeneralAlarmMessage is created only here.
            TableUtils.createTableIfNotExists(connectionSource, GeneralAlarmMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, DownloadRecord.class);
            TableUtils.createTableIfNotExists(connectionSource, AlarmPicURL.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {

    }
    

}
