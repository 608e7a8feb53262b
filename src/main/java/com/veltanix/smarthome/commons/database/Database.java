/*
 * Gives the app one handle on the local SQLite store and the per-table data-source objects built
 * on it. getInstance returns a shared Database whose constructor only fetches the shared Helper,
 * so nothing touches the file until open() calls getWritableDatabase. That call may first run
 * Helper.onCreate or onUpgrade, and open() then builds every data-source around that same handle.
 * Before the first open() every get...Table getter returns null, and after close() they keep the
 * closed handle until open() runs again. Helper owns the schema: it creates the tables from the
 * contract classes, turns on foreign keys each time the file opens, and wipes and rebuilds
 * everything on any version change.
 */
package com.veltanix.smarthome.commons.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltanix.smarthome.commons.database.contracts.AccountContract;
import com.veltanix.smarthome.commons.database.contracts.ActionContract;
import com.veltanix.smarthome.commons.database.contracts.AreaContract;
import com.veltanix.smarthome.commons.database.contracts.ClientContract;
import com.veltanix.smarthome.commons.database.contracts.DelayContract;
import com.veltanix.smarthome.commons.database.contracts.DeviceContract;
import com.veltanix.smarthome.commons.database.contracts.EntityActionContract;
import com.veltanix.smarthome.commons.database.contracts.EntityContract;
import com.veltanix.smarthome.commons.database.contracts.GatewayContract;
import com.veltanix.smarthome.commons.database.contracts.GroupActionContract;
import com.veltanix.smarthome.commons.database.contracts.GroupContract;
import com.veltanix.smarthome.commons.database.contracts.HomeContract;
import com.veltanix.smarthome.commons.database.contracts.IPCamContract;
import com.veltanix.smarthome.commons.database.contracts.MemberContract;
import com.veltanix.smarthome.commons.database.contracts.MobileDeviceContract;
import com.veltanix.smarthome.commons.database.contracts.NotificationContract;
import com.veltanix.smarthome.commons.database.contracts.RuleContract;
import com.veltanix.smarthome.commons.database.contracts.SceneContract;
import com.veltanix.smarthome.commons.database.contracts.StateContract;
import com.veltanix.smarthome.commons.database.contracts.ZoneContract;
import com.veltanix.smarthome.commons.database.dao.AccountDataSource;
import com.veltanix.smarthome.commons.database.dao.ActionProxy;
import com.veltanix.smarthome.commons.database.dao.AreaDataSource;
import com.veltanix.smarthome.commons.database.dao.ClientDataSource;
import com.veltanix.smarthome.commons.database.dao.DeviceDataSource;
import com.veltanix.smarthome.commons.database.dao.EntityDataSource;
import com.veltanix.smarthome.commons.database.dao.GatewayDataSource;
import com.veltanix.smarthome.commons.database.dao.GroupDataSource;
import com.veltanix.smarthome.commons.database.dao.HomeDataSource;
import com.veltanix.smarthome.commons.database.dao.IPCamDataSource;
import com.veltanix.smarthome.commons.database.dao.MemberDataSource;
import com.veltanix.smarthome.commons.database.dao.MobileDeviceDataSource;
import com.veltanix.smarthome.commons.database.dao.RuleDataSource;
import com.veltanix.smarthome.commons.database.dao.SceneDataSource;
import com.veltanix.smarthome.commons.database.dao.StateDataSource;
import com.veltanix.smarthome.commons.database.dao.ZoneDataSource;
import com.veltanix.smarthome.commons.utils.Log;

public class Database {
	
	/**
	 * Built on the first getInstance call and kept in a static field, so later calls reuse it.
	 */
	private static Database instance;
	
	/**
	 * Null until open(); open() replaces it with a fresh handle whenever it is missing or no
	 * longer open.
	 */
	private SQLiteDatabase database;
	private Helper helper;
	
	/**
	 * open() rebuilds each data-source below around the current handle, so a data-source reference
	 * kept across close() and open() still holds the old, closed handle.
	 */
	private AccountDataSource accountDao;
	private ClientDataSource clientDao;
	private GatewayDataSource gatewayDao;
	private MemberDataSource memberDao;
	private HomeDataSource homeDao;
	private EntityDataSource entityDao;
	/**
	 * Reachable both directly as a public field and through getDeviceTable; both give the same
	 * object.
	 */
	public DeviceDataSource deviceDao;
	private GroupDataSource groupDao;
	private AreaDataSource areaDao;
	public SceneDataSource sceneDao;
	public RuleDataSource ruleDao;
	private StateDataSource stateDao;
	private MobileDeviceDataSource mobileDeviceDao;
	private ZoneDataSource zoneDao;
	private ActionProxy actionDao;
	private IPCamDataSource cameraDao;
	
	/**
	 * Only the first call uses its context; later calls ignore the argument and return the
	 * existing instance.
	 */
	public static Database getInstance(Context context) {
		if(Database.instance == null)
			Database.instance = new Database(context);
		return Database.instance;
	}
	
	/**
	 * Opens no connection and only obtains the Helper singleton, so every Database, including one
	 * made directly with this constructor, shares one Helper.
	 */
	public Database(Context context) {
		this.helper = Helper.getInstance(context);
	}
	
	/**
	 * Does nothing while the handle is open. Otherwise getWritableDatabase opens the file,
	 * creating or migrating it on first use, and all sixteen data-sources are rebuilt on the new
	 * handle, so callers must call this before using any getter.
	 */
	public void open() {
		if(this.database == null || !this.database.isOpen()) {
			// Helper.onCreate or onUpgrade may run inside this call, and Helper.onOpen enables
			// foreign keys before it returns.
			this.database = this.helper.getWritableDatabase();
			this.accountDao = new AccountDataSource(this.database);
			this.clientDao = new ClientDataSource(this.database);
			this.actionDao = new ActionProxy(this.database);
			this.areaDao = new AreaDataSource(this.database);
			this.groupDao = new GroupDataSource(this.database);
			this.deviceDao = new DeviceDataSource(this.database);
			this.entityDao = new EntityDataSource(this.database);
			this.memberDao = new MemberDataSource(this.database);
			this.gatewayDao = new GatewayDataSource(this.database); 
			this.homeDao = new HomeDataSource(this.database);
			this.cameraDao = new IPCamDataSource(this.database);
			this.mobileDeviceDao = new MobileDeviceDataSource(this.database);
			this.ruleDao = new RuleDataSource(this.database);
			this.sceneDao = new SceneDataSource(this.database);
			this.stateDao = new StateDataSource(this.database);
			this.zoneDao = new ZoneDataSource(this.database);
			Log.d("Opened " + database);
		}
	}
	
	/**
	 * Closes through the shared helper, which affects every Database built on it. The field keeps
	 * the closed object, so isOpen() turns false and the next open() rebuilds the handle and
	 * data-sources.
	 */
	public void close() {
		if(this.database != null && this.database.isOpen()) {
	        this.helper.close();
	        Log.d("Closed " + database);
		}
	}

	/**
	 * Null before the first open(), and a closed handle after close() until open() runs again.
	 */
	public SQLiteDatabase getDB(){
		return database;
	}
	
	/**
	 * Checks the handle itself rather than a flag, so it reflects a close done through the shared
	 * helper by another Database.
	 */
	public boolean isOpen() {
		return this.database != null && this.database.isOpen();
	}
	public AccountDataSource getAccountTable() {
		return accountDao;
	}
	public ClientDataSource getClientTable() {
		return clientDao;
	}
	public ActionProxy getActionTable() {
		return actionDao;
	}
	public AreaDataSource getAreaTable() {
		return areaDao;
	}
	public GroupDataSource getGroupTable() {
		return groupDao;
	}
	public DeviceDataSource getDeviceTable() {
		return deviceDao;
	}
	public EntityDataSource getEntityTable() {
		return entityDao;
	}
	public MemberDataSource getMemberTable() {
		return memberDao;
	}
	public GatewayDataSource getGatewayTable() {
		return gatewayDao;
	}
	public HomeDataSource getHomeTable() {
		return homeDao;
	}
	public MobileDeviceDataSource getMobileDeviceTable() {
		return mobileDeviceDao;
	}
	
	/**
	 * Returns the same member data-source as getMemberTable; no separate object backs it.
	 */
	public MemberDataSource getOrganizationTable() {
		return memberDao;
	}
	public RuleDataSource getRuleTable() {
		return ruleDao;
	}
	public IPCamDataSource getCameraTable() {
		return cameraDao;
	}
	public SceneDataSource getSceneTable() {
		return sceneDao;
	}
	public StateDataSource getStateTable() {
		return stateDao;
	}
	public ZoneDataSource getZoneTable() {
		return zoneDao;
	}
	
	/**
	 * SQLiteOpenHelper that holds the schema. getInstance keeps one copy for the whole process, so
	 * the Database objects share its connection.
	 */
	public static class Helper extends SQLiteOpenHelper {
		
		private static Helper instance;
		
	    public static final String DATABASE_NAME = "SmartHome.db";
	    /**
	     * Raising or lowering this value makes the next open run onUpgrade or onDowngrade. Both
	     * drop every table and recreate it empty, so all stored rows are lost.
	     */
	    public static final int DATABASE_VERSION = 21;
		
		/**
		 * Synchronized so concurrent first calls build only one Helper; the context from that
		 * first call is the one kept.
		 */
		public static synchronized Helper getInstance(Context context) {
			if(Helper.instance == null)
				Helper.instance = new Helper(context);
			return Helper.instance;
		}

	    private Helper(Context context) {
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    }
	    
	    /**
	     * SQLite leaves foreign-key enforcement off on each new connection, so it is switched on
	     * at every open. Without it none of the ON DELETE CASCADE clauses in the contracts would
	     * fire.
	     */
	    @Override
	    public void onOpen(SQLiteDatabase db) {
	    	super.onOpen(db);
	    	db.execSQL("PRAGMA foreign_keys=ON;");
	    }
	    
	    @Override
	    public void onCreate(SQLiteDatabase db) {
			// All creates share one transaction. If any statement throws, the exception is
			// printed, setTransactionSuccessful is skipped and endTransaction rolls back every
			// table made so far.
			db.beginTransaction();
			try {
				// SQLite accepts a foreign key to a table that does not exist yet, so the
				// references do not force this order; GroupAction, for example, is created before
				// the EntityAction table it points at.
				db.execSQL(AccountContract.SQL_CREATE_TABLE);
				db.execSQL(ClientContract.SQL_CREATE_TABLE);
				db.execSQL(MemberContract.SQL_CREATE_TABLE);
				db.execSQL(GatewayContract.SQL_CREATE_TABLE);
				db.execSQL(HomeContract.SQL_CREATE_TABLE);
				db.execSQL(EntityContract.SQL_CREATE_TABLE);
				db.execSQL(IPCamContract.SQL_CREATE_TABLE);
				db.execSQL(DeviceContract.SQL_CREATE_TABLE);
				db.execSQL(GroupContract.SQL_CREATE_TABLE);
				db.execSQL(AreaContract.SQL_CREATE_TABLE);
				db.execSQL(SceneContract.SQL_CREATE_TABLE);
				db.execSQL(ZoneContract.SQL_CREATE_TABLE);
				db.execSQL(StateContract.SQL_CREATE_TABLE);
				db.execSQL(GroupActionContract.SQL_CREATE_TABLE);
				db.execSQL(EntityActionContract.SQL_CREATE_TABLE);
				db.execSQL(RuleContract.SQL_CREATE_RULE_ENTRY);
				db.execSQL(ActionContract.SQL_CREATE_TABLE);
				db.execSQL(DelayContract.SQL_CREATE_TABLE);
				db.execSQL(MobileDeviceContract.SQL_CREATE_TABLE);
				db.execSQL(NotificationContract.SQL_CREATE_TABLE);
				db.setTransactionSuccessful();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			Log.d("Created database " + db.getPath());
	    }
	    
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Ignores both version numbers. Every table is dropped in one transaction and onCreate
			// then rebuilds the whole schema empty, so going from version 20 to 21 keeps no rows.
			db.beginTransaction();
			try {
				db.execSQL(AccountContract.SQL_DELETE_TABLE);
				db.execSQL(ClientContract.SQL_DELETE_TABLE);
				db.execSQL(MemberContract.SQL_DELETE_TABLE);
				db.execSQL(GatewayContract.SQL_DELETE_TABLE);
				db.execSQL(HomeContract.SQL_DELETE_TABLE);
				db.execSQL(EntityContract.SQL_DELETE_TABLE);
				db.execSQL(IPCamContract.SQL_DELETE_TABLE);
				db.execSQL(DeviceContract.SQL_DELETE_TABLE);
				db.execSQL(GroupContract.SQL_DELETE_TABLE);
				db.execSQL(AreaContract.SQL_DELETE_TABLE);
				db.execSQL(StateContract.SQL_DELETE_TABLE);
				db.execSQL(SceneContract.SQL_DELETE_TABLE);
				db.execSQL(ZoneContract.SQL_DELETE_TABLE);
				db.execSQL(GroupActionContract.SQL_DELETE_TABLE);
				db.execSQL(EntityActionContract.SQL_DELETE_TABLE);
				db.execSQL(RuleContract.SQL_DELETE_TABLE);
				db.execSQL(ActionContract.SQL_DELETE_TABLE);
				db.execSQL(DelayContract.SQL_DELETE_TABLE);
				db.execSQL(MobileDeviceContract.SQL_DELETE_TABLE);
				db.execSQL(NotificationContract.SQL_DELETE_TABLE);
				db.setTransactionSuccessful();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
	        // Runs after the drop transaction has ended, inside onCreate's own transaction.
	        onCreate(db);
	    }

	    @Override
	    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        // A downgrade is handled the same way as an upgrade, so opening with an older schema
	        // version also wipes all data; SQLiteOpenHelper's default would throw instead.
	        onUpgrade(db, oldVersion, newVersion);
	    }
	    
	    /**
	     * Deletes the whole database file by name through the given context instead of dropping
	     * tables one by one.
	     */
	    public void deleteDatabase(Context context) {
	    	context.deleteDatabase(DATABASE_NAME);
	    }
	}
}
