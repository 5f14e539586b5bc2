/*
 * Reads ICU's unames.icu character-name data from a ByteBuffer into a CharacterNames object. The
 * constructor checks the binary header, with this reader as version authenticator, and leaves the
 * buffer just past it. readNames then consumes token tables, group tables and algorithmic name
 * ranges strictly in file order through relative gets. Any other read of the buffer in between
 * would shift every later field.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

final class UnicodeNamesReader implements IcuBinary.Authenticator
{
  protected UnicodeNamesReader(ByteBuffer bytes)
    throws IOException
  {
    // readHeader gets the expected data format id and calls back isDataVersionAcceptable; only
    // major version 1 passes.
    IcuBinary.readHeader(bytes, 1970168173, this);
    this.buffer = bytes;
  }

  private CharacterNames.AlgorithmName readAlgorithmicName()
  {
    CharacterNames.AlgorithmName algorithmName = new CharacterNames.AlgorithmName();
    int rangeStart = this.buffer.getInt();
    int rangeEnd = this.buffer.getInt();
    byte type = this.buffer.get();
    byte variant = this.buffer.get();
    if (!algorithmName.setInfo(rangeStart, rangeEnd, type, variant))
      return null;
    // The record's total byte size, read as an unsigned 16-bit char.
    int size = this.buffer.getChar();
    if (type == 1)
    {
      algorithmName.setFactors(IcuBinary.getChars(this.buffer, variant, 0));
      // Type 1 records carry variant 16-bit factors, so 2 bytes each come off the size.
      size -= (variant << 1);
    }
    StringBuilder prefix = new StringBuilder();
    char c = (char)(this.buffer.get() & 0xFF);
    while (c != 0)
    {
      prefix.append(c);
      c = (char)(this.buffer.get() & 0xFF);
    }
    algorithmName.setPrefix(prefix.toString());
    // 12 counts the fixed fields already read (4 + 4 + 1 + 1 + 2), and 1 counts the prefix
    // terminator. A type 0 record of size 30 with a 3-byte prefix leaves 30 - 16 = 14 bytes of
    // factor data.
    int remaining = size - (12 + prefix.length() + 1);
    if (remaining > 0)
    {
      byte[] factorData = new byte[remaining];
      this.buffer.get(factorData);
      algorithmName.setFactorData(factorData);
    }
    return algorithmName;
  }

  @Override
  public boolean isDataVersionAcceptable(byte[] version)
  {
    return version[0] == 1;
  }

  protected void readNames(CharacterNames names)
    throws IOException
  {
    this.tokenStart = this.buffer.getInt();
    this.tokenEnd = this.buffer.getInt();
    this.groupStart = this.buffer.getInt();
    this.groupEnd = this.buffer.getInt();
    char tokenCount = this.buffer.getChar();
    char[] tokens = IcuBinary.getChars(this.buffer, tokenCount, 0);
    // The token strings fill the byte range between the two offsets.
    byte[] tokenStrings = new byte[this.tokenEnd - this.tokenStart];
    this.buffer.get(tokenStrings);
    names.setTokens(tokens, tokenStrings);
    char groupCount = this.buffer.getChar();
    names.setGroupCountSize(groupCount, 3);
    // Each group entry is three chars, so the array holds three times the group count.
    char[] groups = IcuBinary.getChars(this.buffer, groupCount * 3, 0);
    byte[] groupStrings = new byte[this.groupEnd - this.groupStart];
    this.buffer.get(groupStrings);
    names.setGroups(groups, groupStrings);
    int algorithmCount = this.buffer.getInt();
    CharacterNames.AlgorithmName[] algorithms = new CharacterNames.AlgorithmName[algorithmCount];
    for (int i = 0; i < algorithmCount; ++i)
    {
      CharacterNames.AlgorithmName algorithmName = readAlgorithmicName();
      // A record that setInfo rejects stops the whole read with an IOException.
      if (algorithmName == null)
        throw new IOException("unames.icu read error: Algorithmic names creation error");
      algorithms[i] = algorithmName;
    }
    names.setAlgorithms(algorithms);
  }

  private int groupEnd;
  private int groupStart;
  private ByteBuffer buffer;
  private int tokenEnd;
  private int tokenStart;
}
