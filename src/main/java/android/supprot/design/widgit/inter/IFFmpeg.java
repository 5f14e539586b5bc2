package android.supprot.design.widgit.inter;

import unnamed.xa;

public interface IFFmpeg {
     /**
      * Implementations run cmd and report through excuteCmdCallback.
      */
     void excuteCmd(String cmd, xa excuteCmdCallback);
}
