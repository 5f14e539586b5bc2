package unnamed;

public interface FormatInfo {

  public MediaFormat2 getFormat();
  public String getMimeType();
  public String getLanguage();
  public int getWidth();

}
