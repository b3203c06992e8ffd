/*
 * Repeat modes that cycle in declaration order: none, all, single, then back to none.
 */
package bd.quantum.autosuggestion.play;

public enum ModeRepeat {

    ModeNone, ModeAll, ModeSingle;

    private static ModeRepeat[] vals = values();

    public ModeRepeat next()
    {
        return vals[(this.ordinal()+1) % vals.length];
    }

}
