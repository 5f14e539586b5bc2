package unnamed;

/**
 * Stand-in for the key derivation of the app's recovery-mail server (PIN recovery): the key can't be had,
 * so derive gives none and KeyedRequestSender encrypts and sends nothing.
 */
public class KeyDeriver {

    public String derive(String seed) {
        return null;
    }
}
