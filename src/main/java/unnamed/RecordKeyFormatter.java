/*
 * Joins time, encoded timezone offset, account id and chat id into one pipe-separated key.
 */
package unnamed;

public class RecordKeyFormatter implements TextFormatter {

	@Override
	public CharSequence format(long time, int tzOffset, String accId, String chatId) {
		return new StringBuilder().append(Long.toString(time))
				   .append('|').append(IntEncoder.encode(tzOffset)).append('|')
				   .append(accId).append('|').append(chatId).toString();
	}

}
