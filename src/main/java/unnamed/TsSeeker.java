/*
 * Seeks by timestamp in a transport stream. PacketSearcher, handed to the BinarySeeker
 * constructor, answers each query at the input's current position: it peeks up to
 * durationReadBytes bytes, walks whole packets, and turns the PCR of pcrPid into an adjusted
 * timestamp to choose a seek result.
 */
package unnamed;

import java.io.IOException;

final class TsSeeker extends BinarySeeker {

	public TsSeeker(TimestampAdjuster timestampAdjuster, long durationUs, long inputLength,
					int pcrPid, int durationReadBytes) {
		super(
				new DefaultTimestampConverter(),
				new PacketSearcher(pcrPid, timestampAdjuster, durationReadBytes),
				durationUs,
				0,
				durationUs + 1,
				0,
				inputLength,
				TsExtractor.TS_PACKET_SIZE,
				TsExtractor.TS_PACKET_SIZE * 5);
	}

	private static final class PacketSearcher implements SeekPointReader {

		private final int pcrPid;

		private final ParsableByteArray packetBuffer;
		private final TimestampAdjuster timestampAdjuster;
		private final int durationReadBytes;

		public PacketSearcher(
				int pcrPid, TimestampAdjuster timestampAdjuster, int durationReadBytes) {
			this.pcrPid = pcrPid;
			this.timestampAdjuster = timestampAdjuster;
			this.durationReadBytes = durationReadBytes;
			packetBuffer = new ParsableByteArray();
		}

		private SeekResult findSeekPoint(
				ParsableByteArray packetBuffer, long targetTimestamp, long inputPosition) {
			long endOfLastPacketPosition = C.POSITION_UNSET;
			int limit = packetBuffer.limit();
			long startOfLatestPacketPosition = C.POSITION_UNSET;
			long startOfLatestPacketTimestamp = C.TIME_UNSET;
			// Only whole packets are examined; a sync byte found too close to the buffer end stops
			// the scan.
			while (packetBuffer.bytesLeft() >= TsExtractor.TS_PACKET_SIZE) {
				int startOfPacket =
						TsPacketUtil.findSyncBytePosition(packetBuffer.getData(), packetBuffer.getPosition(), limit);
				int endOfPacket = startOfPacket + TsExtractor.TS_PACKET_SIZE;
				if (endOfPacket > limit) {
					break;
				}
				long pcrValue = TsPacketUtil.readPcrFromPacket(packetBuffer, startOfPacket, pcrPid);
				if (pcrValue != C.TIME_UNSET) {
					long timestamp = timestampAdjuster.adjustTsTimestamp(pcrValue);
					// Timestamps are in microseconds, so 100000 is 100 ms. With a target of
					// 5,000,000, a first PCR of 5,200,000 with none before it returns seekTo at
					// the window start, and a PCR of 4,950,000 is close enough to seek to. A PCR
					// of 4,800,000 is remembered and scanning continues.
					if (timestamp > targetTimestamp) {
						if (startOfLatestPacketTimestamp == C.TIME_UNSET) {
							return SeekResult.seekTo(timestamp, inputPosition);
						} else {
							// Once a PCR passes the target, the last PCR packet before it becomes
							// the seek position.
							return SeekResult.seekPosition(
									inputPosition + startOfLatestPacketPosition);
						}
					} else if (timestamp + 100000L > targetTimestamp) {
						// Within 100 ms of the target: seek to this packet
						return SeekResult.seekPosition(inputPosition + startOfPacket);
					}
					startOfLatestPacketPosition = startOfPacket;
					startOfLatestPacketTimestamp = timestamp;
				}
				packetBuffer.setPosition(endOfPacket);
				endOfLastPacketPosition = endOfPacket;
			}
			// No PCR passed the target, so the result reports the last PCR seen and the end of the
			// last whole packet, and the search moves later. With no PCR at all the result is
			// NONE. Buffer offsets are always added to inputPosition.
			if (startOfLatestPacketTimestamp != C.TIME_UNSET) {
				return SeekResult.seekBefore(
						startOfLatestPacketTimestamp, inputPosition + endOfLastPacketPosition);
			} else {
				return SeekResult.NONE;
			}
		}

		@Override
		public SeekResult searchForTimestamp(ExtractorInput input, long targetTimestamp)
				throws IOException {
			long inputPosition = input.getPosition();
			// Capped at the bytes left before the input length, so the peek stays within the
			// stream.
			int bytesToSearch = (int) Math.min(durationReadBytes, input.getLength() - inputPosition);
			packetBuffer.reset(bytesToSearch);
			input.peekFully(packetBuffer.getData(), 0, bytesToSearch);
			return findSeekPoint(packetBuffer, targetTimestamp, inputPosition);
		}

		@Override
		public void reset() {
			// Drops the buffered bytes by pointing the buffer at an empty array.
			packetBuffer.reset(Util.EMPTY_BYTE_ARRAY);
		}
	}
}
