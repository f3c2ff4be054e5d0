/*
 * Lists the island categories and reads each one's settings from the kategorien configuration held
 * in Main.kat. The island numbers are read from "<NAME>.inseln" and a block material from
 * "<NAME>.material", and getName turns a constant into a display label.
 */
package de.norvito.inselshopsystem.enums;

import de.norvito.inselshopsystem.main.Main;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

public enum InselType {
        LAUBWALD_MIT_SEE,
        FICHTENWALD,
        FROSTHERZ,
        LAUB_ARCHIPEL,
        NADELWALD_MIT_KIESSTRAND,
        TROPENANHÖHE,
        MEERSPANGE,
        MANGROVEN,
        GRANITKLIPPEN,
        SUMPF_KREISEL,
        WALDKRONE,
        TROPISCHER_HAFEN,
        TROPISCHE_INSEL_MIT_ANHÖHE,
        LAUBWALD_MIT_HÜGELKAMM,
        TROPENSAND,
        BIRKENWALD_MIT_SEE,
        WÜSTENSTEPPE,
        SAVANNE,
        SAVANNE_MIT_BERG,
        WÜSTENOASE,
        ROTE_WÜSTE;
    /**
     * Captured once, when the enum class is first initialized, so Main.kat must already be loaded
     * by then; onEnable loads it before its first InselType.getAll call.
     */
    private FileConfiguration config = Main.kat;
    public ArrayList<String> getInseln()
    {
        return (ArrayList<String>) config.getStringList(toString()+".inseln");
    }
    /**
     * Builds a new list on each call with all 21 constants, in alphabetical order rather than
     * declaration order.
     */
    public static ArrayList<InselType> getAll()
    {
        ArrayList<InselType> t = new ArrayList<InselType>();
        t.add(BIRKENWALD_MIT_SEE);
        t.add(FICHTENWALD);
        t.add(FROSTHERZ);
        t.add(GRANITKLIPPEN);
        t.add(LAUBWALD_MIT_HÜGELKAMM);
        t.add(LAUBWALD_MIT_SEE);
        t.add(LAUB_ARCHIPEL);
        t.add(MANGROVEN);
        t.add(MEERSPANGE);
        t.add(NADELWALD_MIT_KIESSTRAND);
        t.add(ROTE_WÜSTE);
        t.add(SAVANNE);
        t.add(SAVANNE_MIT_BERG);
        t.add(SUMPF_KREISEL);
        t.add(TROPENANHÖHE);
        t.add(TROPENSAND);
        t.add(TROPISCHER_HAFEN);
        t.add(TROPISCHE_INSEL_MIT_ANHÖHE);
        t.add(WALDKRONE);
        t.add(WÜSTENOASE);
        t.add(WÜSTENSTEPPE);
        return t;
    }
    public String getName()
    {
        // Keeps the first character and lowercases the rest, turning underscores into spaces, e.g.
        // LAUBWALD_MIT_SEE -> "L" + "aubwald mit see" = "Laubwald mit see".
        return toString().charAt(0)+""+toString().toLowerCase().substring(1).replace("_"," ");
    }
    public Material getMaterial()
    {
        // Material.valueOf throws if the stored name is not an exact Material constant, e.g. the
        // default "GRASS_BLOCK" works.
        return Material.valueOf(config.getString(toString()+".material"));
    }
}
