/*
 * Reads a profile and level from a codec configuration record and maps them to a codec string, or
 * to null for any other profile.
 */
package unnamed;

public final class CodecConfig {

    public final String codecString;
    public final int profile;
    public final int level;


    private CodecConfig(int profile, int level, String codecString) {
        this.profile = profile;
        this.level = level;
        this.codecString = codecString;
    }

    public static CodecConfig parseCodecConfig(Request data) {
        data.skipBytes(2);
        int profileLow = data.readUnsignedByte();
        int profile = profileLow >> 1;
        int tmp = (profileLow & 0x01) << 5;
        // Level takes the profile byte's low bit as bit 5 plus the next byte's top five bits:
        // bytes 0x0F and 0x30 give profile 7 and level 32 | 6 = 38, hence "dvhe.07.38".
        int level = tmp | ((data.readUnsignedByte() >> 3) & 0x1f);
        String codecPrefix;
        switch (profile) {
            case 4:
            case 5:
            case 7:
                codecPrefix = "dvhe";
                break;
            case 8:
                codecPrefix = "hev1";
                break;
            case 9:
                codecPrefix = "avc3";
                break;
            default:
                return null;
        }
        // Levels below 10 get a leading zero, e.g. "hev1.08.06".
        String codecSuffix = level < 10 ? ".0" : ".";
        String codecString = codecPrefix + ".0" + profile + codecSuffix + level;
        return new CodecConfig(profile, level, codecString);
    }
}
