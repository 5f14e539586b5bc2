/*
 * Holds three booleans read from a zzfl's i, j and k fields at construction; a() returns the k
 * value, b() the j value and c() the i value.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzfl;

public final class h54 {
   private final boolean a;
   private final boolean b;
   private final boolean c;

   public h54(zzfl source) {
      this.a = source.i;
      this.b = source.j;
      this.c = source.k;
   }

   public boolean a() {
      return this.c;
   }

   public boolean b() {
      return this.b;
   }

   public boolean c() {
      return this.a;
   }
}
