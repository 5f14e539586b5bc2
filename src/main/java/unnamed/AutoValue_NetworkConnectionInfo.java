/*
 * Immutable value implementation of NetworkConnectionInfo holding a network type and a mobile
 * subtype, created only through the nested Builder, which passes whatever it holds to the private
 * constructor at build time. Equality and hashing cover both fields and accept nulls, so a builder
 * field left unset simply yields a null getter.
 */
package unnamed;

final class AutoValue_NetworkConnectionInfo extends NetworkConnectionInfo {

  private final NetworkConnectionInfo.NetworkType networkType;

  private final NetworkConnectionInfo.MobileSubtype mobileSubtype;

  private AutoValue_NetworkConnectionInfo(
          NetworkConnectionInfo.NetworkType networkType,
      NetworkConnectionInfo.MobileSubtype mobileSubtype) {
    this.networkType = networkType;
    this.mobileSubtype = mobileSubtype;
  }

  @Override
  public NetworkConnectionInfo.MobileSubtype getMobileSubtype() {
    return mobileSubtype;
  }

  @Override
  public NetworkConnectionInfo.NetworkType getNetworkType() {
    return networkType;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NetworkConnectionInfo) {
      NetworkConnectionInfo that = (NetworkConnectionInfo) o;
      // Compares through the other object's getters, so any NetworkConnectionInfo with equal
      // fields counts as equal; a null field matches only a null.
      return ((this.networkType == null) ? (that.getNetworkType() == null) : this.networkType.equals(that.getNetworkType()))
           && ((this.mobileSubtype == null) ? (that.getMobileSubtype() == null) : this.mobileSubtype.equals(that.getMobileSubtype()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Each field is mixed by multiplying by 1000003 and XOR-ing its hash, with null contributing
    // 0; e.g. both fields null gives 1 * 1000003 * 1000003 in wrapping int arithmetic.
    h *= 1000003;
    h ^= (networkType == null) ? 0 : this.networkType.hashCode();
    h *= 1000003;
    h ^= (mobileSubtype == null) ? 0 : this.mobileSubtype.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "NetworkConnectionInfo{"
         + "networkType=" + networkType + ", "
         + "mobileSubtype=" + mobileSubtype
        + "}";
  }

  static final class Builder extends NetworkConnectionInfo.Builder {
    private NetworkConnectionInfo.NetworkType networkType;
    private NetworkConnectionInfo.MobileSubtype mobileSubtype;
    @Override
    public NetworkConnectionInfo.Builder setNetworkType(NetworkConnectionInfo.NetworkType networkType) {
      this.networkType = networkType;
      return this;
    }
    @Override
    public NetworkConnectionInfo.Builder setMobileSubtype(NetworkConnectionInfo.MobileSubtype mobileSubtype) {
      this.mobileSubtype = mobileSubtype;
      return this;
    }
    @Override
    public NetworkConnectionInfo build() {
      // No field is required, so unset fields pass through as null; build does not reset the
      // builder, so it can build again.
      return new AutoValue_NetworkConnectionInfo(
          this.networkType,
          this.mobileSubtype);
    }
  }

}
