package maxplayer.mediaplayer.videoplayer.youtubeapi;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import unnamed.Ax0;
import unnamed.Bx0;
import unnamed.StringDecoder;
import unnamed.dw0;
import unnamed.nK0;
import unnamed.zq;

public final class SchemaCallback extends dw0 {
    final TubeDatabase_Impl database;

    SchemaCallback(TubeDatabase_Impl database) {
        super(1, StringDecoder.decode("", ""),
                StringDecoder.decode("", ""));
        this.database = database;
    }

    @Override
    public void a(Bx0 connection) {
        Ax0.a(connection,
                StringDecoder.decode("",
                ""));
        Ax0.a(connection,
                StringDecoder.decode("",
                ""));
        Ax0.a(connection,
                StringDecoder.decode("",
                ""));
        Ax0.a(connection,
                StringDecoder.decode("",
                ""));
        Ax0.a(connection,
                StringDecoder.decode("",
                ""));
    }

    @Override
    public void b(Bx0 connection) {
        Ax0.a(connection, StringDecoder.decode("", ""));
        Ax0.a(connection, StringDecoder.decode("", ""));
        Ax0.a(connection, StringDecoder.decode("", ""));
    }

    @Override
    public void f(Bx0 connection) {
    }

    @Override
    public void g(Bx0 connection) {
        TubeDatabase_Impl.callOnCreate(database, connection);
    }

    @Override
    public void h(Bx0 connection) {
    }

    @Override
    public void i(Bx0 connection) {
        zq.a(connection);
    }

    // Compares each expected table layout with the one found in the database
    @Override
    public dw0.a j(Bx0 connection) {
        Map firstColumns = new LinkedHashMap<>();
        firstColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        firstColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null,
                1));
        firstColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null,
                1));
        LinkedHashSet firstForeignKeys = new LinkedHashSet<>();
        LinkedHashSet firstIndices = new LinkedHashSet<>();
        nK0 firstExpected = new nK0(StringDecoder.decode("", ""), firstColumns, firstForeignKeys, firstIndices);
        nK0.b_2 infoReader = nK0.e;
        nK0 firstExisting = infoReader.a(connection, StringDecoder.decode("", ""));
        if (!firstExpected.equals(firstExisting)) {
            return new dw0.a(false,
                    StringDecoder.decode("",
                    "") + firstExpected + StringDecoder.decode("", "") + firstExisting);
        }
        Map secondColumns = new LinkedHashMap<>();
        secondColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
        secondColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        secondColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        secondColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        secondColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        secondColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        secondColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        secondColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        secondColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        LinkedHashSet secondForeignKeys = new LinkedHashSet<>();
        LinkedHashSet secondIndices = new LinkedHashSet<>();
        nK0 secondExpected = new nK0(StringDecoder.decode("", ""), secondColumns, secondForeignKeys, secondIndices);
        nK0 secondExisting = infoReader.a(connection, StringDecoder.decode("", ""));
        if (!secondExpected.equals(secondExisting)) {
            return new dw0.a(false,
                    StringDecoder.decode("",
                    "") + secondExpected + StringDecoder.decode("", "") + secondExisting);
        }
        Map thirdColumns = new LinkedHashMap<>();
        thirdColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1));
        thirdColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        thirdColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        thirdColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        thirdColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1));
        thirdColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        thirdColumns.put(StringDecoder.decode("", ""),
                new nK0.a(StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1));
        LinkedHashSet thirdForeignKeys = new LinkedHashSet<>();
        LinkedHashSet thirdIndices = new LinkedHashSet<>();
        nK0 thirdExpected = new nK0(StringDecoder.decode("", ""), thirdColumns, thirdForeignKeys, thirdIndices);
        nK0 thirdExisting = infoReader.a(connection, StringDecoder.decode("", ""));
        if (!thirdExpected.equals(thirdExisting)) {
            return new dw0.a(false,
                    StringDecoder.decode("",
                    "") + thirdExpected + StringDecoder.decode("", "") + thirdExisting);
        }
        return new dw0.a(true, null);
    }
}
