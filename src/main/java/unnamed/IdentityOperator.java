/*
 * An operator whose prefix, postfix and long forms return the argument unchanged and whose binary
 * form returns the left operand; it reports '=' as its symbol and rejects "==" when constructed.
 */
package unnamed;

class IdentityOperator extends NumberSubstitution {
    IdentityOperator(int precedence, Associativity assoc, String symbol) {
        super(precedence, assoc, symbol);
        if (symbol.equals("==")) {
            throw new IllegalArgumentException("== is not a legal token");
        }
    }

    @Override
    char getSymbol() {
        return '=';
    }

    @Override
    public double applyPrefix(double arg) {
        return arg;
    }

    @Override
    public long applyLong(long arg) {
        return arg;
    }

    @Override
    public double applyPostfix(double arg) {
        return arg;
    }

    @Override
    public double applyBinary(double left, double right) {
        return left;
    }
}
