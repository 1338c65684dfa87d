package gf.Centaur.utils;

import robocode.Rules;

/**
 * Hilfsfunktionen für Winkel und Werte.
 */
public class Tools {

    /**
     * Robocode-Kurs (von Norden im Uhrzeigersinn) zu atan2-Winkel (von +x gegen +y).
     */
    public static double toPolar(double absoluteAngle) {
        return Math.PI / 2 - absoluteAngle;
    }

    /**
     * atan2-Winkel (von +x gegen +y) zu Robocode-Kurs (von Norden im Uhrzeigersinn).
     */
    public static double toAbsolute(double polarAngle) {
        return Math.PI / 2 - polarAngle;
    }

    /**
     * Größter Winkel, um den sich ein Roboter mit Höchstgeschwindigkeit 8 von der Schusslinie
     * entfernen kann, solange die Kugel unterwegs ist.
     */
    public static double getMaxEscapeAngle(double bulletVelocity) {
        return Math.asin(Rules.MAX_VELOCITY / bulletVelocity);
    }

    public static double range(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
