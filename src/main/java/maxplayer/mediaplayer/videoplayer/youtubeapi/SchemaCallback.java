/*
 * Provides the callbacks that Room's RoomOpenHelper runs for a version 1 database. These create
 * and drop the tables, hand the opened connection to TubeDatabase_Impl, and check after a
 * migration that three tables have the expected columns. TubeDatabase_Impl.createOpenHelper builds
 * one instance and gives its two identity hashes to RoomOpenHelper along with it. Every table
 * name, column, type and SQL statement comes from StringDecoder.decode at run time, so changing a
 * table means editing its create statement, its validation block and the identity hash together.
 */
package maxplayer.mediaplayer.videoplayer.youtubeapi;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import unnamed.StringDecoder;

public final class SchemaCallback extends RoomOpenHelper.Delegate {
    /**
     * Used only in onOpen, to attach the opened connection to the database object.
     */
    final TubeDatabase_Impl database;
    /**
     * RoomOpenHelper stores this in room_master_table and compares it on every open. A stored
     * value that matches neither this nor legacyIdentityHash makes Room refuse the database, so it
     * has to change whenever the schema does.
     */
    final String identityHash;
    final String legacyIdentityHash;

    SchemaCallback(TubeDatabase_Impl database) {
        // Schema version 1. A file with a different version goes through migration, and because no
        // migrations exist and the builder allows destructive fallback, Room runs dropAllTables
        // and then createAllTables.
        super(1);
        this.identityHash = StringDecoder.decode("", "");
        this.legacyIdentityHash = StringDecoder.decode("", "");
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase connection) {
        // The five statements run in this order inside the transaction that the framework opens
        // for a new database. If any of them throws, that transaction rolls back and no partial
        // schema is left.
        connection.execSQL(
                StringDecoder.decode("",
                ""));
        connection.execSQL(
                StringDecoder.decode("",
                ""));
        connection.execSQL(
                StringDecoder.decode("",
                ""));
        connection.execSQL(
                StringDecoder.decode("",
                ""));
        connection.execSQL(
                StringDecoder.decode("",
                ""));
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase connection) {
        // Called during destructive fallback before createAllTables rebuilds the schema, so every
        // existing row is lost.
        connection.execSQL( StringDecoder.decode("", ""));
        connection.execSQL( StringDecoder.decode("", ""));
        connection.execSQL( StringDecoder.decode("", ""));
    }

    @Override
    public void onCreate(SupportSQLiteDatabase connection) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase connection) {
        // Room calls this after the identity hash has passed. It stores the connection on the
        // database and starts change tracking on it before DAOs use it.
        TubeDatabase_Impl.callOnCreate(database, connection);
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase connection) {
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase connection) {
        // Removes Room's full-text-search content sync triggers before any migration step runs. It
        // does nothing when no such triggers exist.
        DBUtil.dropFtsSyncTriggers(connection);
    }

    // Compares each expected table layout with the one found in the database
    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase connection) {
        // Each column entry gives the name, the declared type, a NOT NULL flag, the primary-key
        // position (1 for the single key column, 0 for the rest), no default, and a marker that an
        // entity declared it. This first table expects eleven columns, and only the sixth may be
        // null.
        Map firstColumns = new LinkedHashMap<>();
        firstColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null,
                1));
        firstColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null,
                1));
        // These empty sets mean the expected layout declares no foreign keys or indices, and
        // TableInfo.equals takes them into account alongside the columns.
        LinkedHashSet firstForeignKeys = new LinkedHashSet<>();
        LinkedHashSet firstIndices = new LinkedHashSet<>();
        TableInfo firstExpected = new TableInfo(StringDecoder.decode("", ""), firstColumns, firstForeignKeys, firstIndices);
        TableInfo firstExisting = TableInfo.read(connection, StringDecoder.decode("", ""));
        // The first mismatch returns at once with both layouts in the message, and later tables go
        // unchecked. RoomOpenHelper turns a false result into an IllegalStateException.
        if (!firstExpected.equals(firstExisting)) {
            return new RoomOpenHelper.ValidationResult(false,
                    StringDecoder.decode("",
                    "") + firstExpected + StringDecoder.decode("", "") + firstExisting);
        }
        // Second table: nine columns with the first as the primary key. The fourth, fifth, eighth
        // and ninth may be null.
        Map secondColumns = new LinkedHashMap<>();
        secondColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
        secondColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        secondColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        secondColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        secondColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        secondColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        secondColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        secondColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        secondColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        LinkedHashSet secondForeignKeys = new LinkedHashSet<>();
        LinkedHashSet secondIndices = new LinkedHashSet<>();
        TableInfo secondExpected = new TableInfo(StringDecoder.decode("", ""), secondColumns, secondForeignKeys, secondIndices);
        TableInfo secondExisting = TableInfo.read(connection, StringDecoder.decode("", ""));
        if (!secondExpected.equals(secondExisting)) {
            return new RoomOpenHelper.ValidationResult(false,
                    StringDecoder.decode("",
                    "") + secondExpected + StringDecoder.decode("", "") + secondExisting);
        }
        // Third table: seven columns with the first as the primary key. Only the fourth and fifth
        // may be null.
        Map thirdColumns = new LinkedHashMap<>();
        thirdColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
        thirdColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        thirdColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        thirdColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        thirdColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        thirdColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        thirdColumns.put(StringDecoder.decode("", ""),
                new TableInfo.Column(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        LinkedHashSet thirdForeignKeys = new LinkedHashSet<>();
        LinkedHashSet thirdIndices = new LinkedHashSet<>();
        TableInfo thirdExpected = new TableInfo(StringDecoder.decode("", ""), thirdColumns, thirdForeignKeys, thirdIndices);
        TableInfo thirdExisting = TableInfo.read(connection, StringDecoder.decode("", ""));
        if (!thirdExpected.equals(thirdExisting)) {
            return new RoomOpenHelper.ValidationResult(false,
                    StringDecoder.decode("",
                    "") + thirdExpected + StringDecoder.decode("", "") + thirdExisting);
        }
        // Reached only when all three live tables equal their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
