package gf.Centaur.targeting;

import java.awt.Paint;
import java.awt.Shape;
import java.util.HashMap;

/**
 * Basis aller Kanonen. Schüsse und Treffer werden pro Kanonen-Klasse gezählt, nicht pro Objekt:
 * Data.getGunArray() baut jedes Mal neue Kanonen, und die Zahlen bleiben über die Runden erhalten.
 */
public abstract class GunControll {

    private static HashMap<Class<?>, HashMap<String, HitRate>> hitRatesByGun = new HashMap<Class<?>, HashMap<String, HitRate>>();

    protected HashMap<Shape, Paint> shapes = new HashMap<Shape, Paint>();

    public HashMap<Shape, Paint> getShapes() {
        return shapes;
    }

    public HashMap<String, HitRate> getHitRates() {
        HashMap<String, HitRate> hitRates = hitRatesByGun.get(getClass());
        if (hitRates == null) {
            hitRates = new HashMap<String, HitRate>();
            hitRatesByGun.put(getClass(), hitRates);
        }
        return hitRates;
    }

    private HitRate getHitRateOf(String name) {
        HitRate hitRate = getHitRates().get(name);
        if (hitRate == null) {
            hitRate = new HitRate();
            getHitRates().put(name, hitRate);
        }
        return hitRate;
    }

    public void hasFired(String name) {
        getHitRateOf(name).shots++;
    }

    public void hasHit(String name) {
        getHitRateOf(name).hits++;
    }

    /**
     * @return Trefferquote auf diesen Gegner, 0 wenn noch nie auf ihn geschossen wurde
     */
    public double getHitRate(String name) {
        HitRate hitRate = getHitRates().get(name);
        return hitRate == null ? 0 : hitRate.getHitRate();
    }

    public static class HitRate {
        private int shots = 0;
        private int hits = 0;

        public double getHitRate() {
            return (double) hits / shots;
        }
    }
}
