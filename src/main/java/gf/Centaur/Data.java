/*
 * Tracks scanned enemies, picks the nearest one as the victim, and keeps two wave lists: enemy
 * waves inferred from enemy energy drops, and own waves launched every tick at each known enemy.
 * Scan events update the VirtualRobot records and create enemy waves. Hit events feed the
 * positions of enemy bullets into per-enemy guess-factor trees. Status events age out recent hit
 * records, launch own waves and, once a wave reaches its target, store its guess factor and call
 * hasHit on its good guns. start must run first so the two custom conditions reach onCustomEvent.
 */
package gf.Centaur;

import gf.Centaur.abstracts.Module;
import gf.Centaur.movement.Move;
import gf.Centaur.radar.Radar;
import gf.Centaur.targeting.Gun;
import gf.Centaur.targeting.GunControll;
import gf.Centaur.targeting.HeadOnGun;
import gf.Centaur.targeting.LinearGun;
import gf.Centaur.targeting.PoseidonsTrident;
import gf.Centaur.targeting.VirtualGun;
import gf.Centaur.targeting.ZeusLightning;
import gf.Centaur.utils.ExecutingRobot;
import gf.Centaur.utils.KdTree.WeightedSqrEuclid;
import gf.Centaur.utils.VirtualRobot;
import gf.Centaur.utils.Wave;
import gf.Centaur.utils.Wave.GoodGun;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.Condition;
import robocode.CustomEvent;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;

public class Data extends Module {
    private AdvancedRobot robot;
    private Move move;
    private Gun gun;
    private Radar radar;

    /**
     * Becomes true once 10 or more ticks have passed since the last scan; lastTimeScanned starts
     * at 0, so it also fires from tick 10 if nothing has been scanned yet.
     */
    public Condition NobodyScannedCondition = new Condition("NobodyScannedCondition") {
        public boolean test() {
            if (robot.getTime() - lastTimeScanned >= 10) {
                return true;
            }
            return false;
        }
    };
    /**
     * True when the robot's position is inside the current radius of any enemy wave; the first
     * such wave is stored as lastBreakedWave, and onCustomEvent then drops every wave that has
     * passed.
     */
    public Condition WaveBreakCondition = new Condition("WaveBreakCondition") {
        public boolean test() {
            for (Wave wave : waves) {
                if (new Point2D.Double(robot.getX(), robot.getY()).distance(wave.getPoint()) < wave.getRadius(robot.getTime())) {
                    lastBreakedWave = wave;
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * The own trees use six weights and the enemy trees use five; each array's length must match
     * the dimension passed to the tree constructor in onScannedRobot.
     */
    private static final double[] guessFactorWeights = {10, 1.25, 1.25, 0.01, 5, 20};
    private static final double[] enemieGuessFactorWeights = {10, 1.25, 1.25, 0.01, 5};

    public Data(Move move, Gun gun, Radar radar, AdvancedRobot robot) {
        this.move = move;
        this.gun = gun;
        this.radar = radar;
        this.robot = robot;
    }

    @Override
    public void start() {
        robot.addCustomEvent(NobodyScannedCondition);
        robot.addCustomEvent(WaveBreakCondition);
    }

    private String victimName = "no victim";

    private HashMap<String, VirtualRobot> enemies = new HashMap<String, VirtualRobot>(3, 2);
    private double lastDistance = Double.POSITIVE_INFINITY;
    private long lastTimeScanned;

    private HashMap<Shape, Paint> shapes = new HashMap<Shape, Paint>();
    private Vector<Wave> waves = new Vector<Wave>();
    private Vector<Wave> ownWaves = new Vector<Wave>();
    private Vector<Bullet> bullets = new Vector<Bullet>();
    /**
     * Per enemy, our bullets that hit it, keyed by tick; onScannedRobot subtracts their damage
     * from an energy drop so it is not mistaken for enemy fire, and onStatus discards entries
     * older than 5 ticks.
     */
    private HashMap<String, HashMap<Long, Bullet>> lastHits = new HashMap<String, HashMap<Long, Bullet>>();

    private Wave lastBreakedWave = null;

    /**
     * Static and keyed by enemy name, so the learned guess factors outlive a round; the trees are
     * created only in round 0.
     */
    private static HashMap<String, WeightedSqrEuclid<Double>> guessFactors = new HashMap<String, WeightedSqrEuclid<Double>>();
    private static HashMap<String, WeightedSqrEuclid<Double>> enemieGuessFactors = new HashMap<String, WeightedSqrEuclid<Double>>();

    public VirtualRobot getEnemie(String name) {
        return enemies.get(name);
    }

    public HashMap<String, WeightedSqrEuclid<Double>> getGuessFactors() {
        return guessFactors;
    }

    public HashMap<String, WeightedSqrEuclid<Double>> getEnemieGuessFactors() {
        return enemieGuessFactors;
    }

    public double getLastDistance() {
        return lastDistance;
    }

    public String getVictimName() {
        return victimName;
    }

    public VirtualRobot getVictim() {
        return enemies.get(victimName);
    }

    public HashMap<String, VirtualRobot> getEnemies() {
        return enemies;
    }

    public Vector<Wave> getWaves() {
        return waves;
    }

    public Vector<Wave> getOwnWaves() {
        return ownWaves;
    }

    public Wave getLastBreakedWave() {
        return lastBreakedWave;
    }

    /**
     * Builds new gun objects on every call, so each wave gets its own instances and virtual-gun
     * state is not shared between waves.
     */
    public GunControll[] getGunArray(){
        GunControll[] array = {new LinearGun(), new HeadOnGun(),
                new PoseidonsTrident(), new ZeusLightning()};
        return array;
    }

    public VirtualGun[] getVirtualGunArray() {
        VirtualGun[] array = {new LinearGun(), new HeadOnGun()};
        return array;
    }

    public void addBullet(Bullet bullet) {
        bullets.add(bullet);
    }

    /**
     * Returns the first wave fired by the named robot whose front lies within 20 pixels of the
     * point; a null name matches waves with no shooter name. Example: a bullet 390 from a wave's
     * centre matches a wave of radius 400 but not one of radius 415.
     */
    public Wave getNearWave(String name, double X, double Y) {
        for (Wave wave : waves) {
            double distance = new Point2D.Double(X, Y).distance(wave.getPoint());
            boolean sameName = name == null ? wave.getExecName() == null : name.equals(wave.getExecName());
            if (sameName && Math.abs(distance - wave.getRadius(robot.getTime())) < 20) {
                return wave;
            }
        }
        return null;
    }

    @Override
    public void draw(Graphics2D g2d) {
        for (Map.Entry<String, VirtualRobot> entry : enemies.entrySet()) {
            if (entry.getKey().equals(victimName)) {
                g2d.setPaint(new Color(255, 0, 0));
            } else {
                g2d.setPaint(new Color(0, 255, 0));
            }
            g2d.draw(new Rectangle2D.Double(entry.getValue().getX() - 20, entry.getValue().getY() - 20, 40, 40));
        }
        for (Map.Entry<Shape, Paint> entry : shapes.entrySet()) {
            g2d.setPaint(entry.getValue());
            g2d.draw(entry.getKey());
        }
        // Waves are drawn only when a single opponent remains.
        if (robot.getOthers() == 1) {
            for (Wave wave : waves) {
                wave.draw(g2d, robot.getTime(), getEnemieGuessFactors().get(wave.getExecName()));
            }
        }
    }

    @Override
    public void onHitByBullet(HitByBulletEvent e) {
        Bullet bullet = e.getBullet();
        Wave wave = getNearWave(bullet.getName(), bullet.getX(), bullet.getY());
        if (wave != null) {
            double[] location = wave.getSegmentationLocation();
            // Records the guess factor at which the enemy bullet was found, under the wave's
            // segmentation, in that enemy's tree so its aiming can be learned.
            enemieGuessFactors.get(e.getName()).addPoint(location, wave.getGuessFactor(bullet.getX(), bullet.getY()));
        }
    }

    @Override
    public void onBulletHitBullet(BulletHitBulletEvent e) {
        Bullet hitBullet = e.getHitBullet();
        Wave wave = getNearWave(hitBullet.getName(), hitBullet.getX(), hitBullet.getY());
        if (wave != null) {
            enemieGuessFactors.get(hitBullet.getName()).addPoint(wave.getSegmentationLocation(),
                    wave.getGuessFactor(hitBullet.getX(), hitBullet.getY()));
            // The bullet is gone, so its wave can no longer hit and is dropped; our own bullet is
            // removed from the tracked list.
            waves.remove(wave);
        }
        bullets.remove(e.getBullet());
    }

    @Override
    public void onBulletHit(BulletHitEvent e) {
        if (!lastHits.containsKey(e.getName())) {
            lastHits.put(e.getName(), new HashMap<Long, Bullet>());
        }
        // Keyed by the current tick, so two hits on the same enemy in one tick keep only the later
        // bullet.
        lastHits.get(e.getName()).put(robot.getTime(), e.getBullet());
        bullets.remove(e.getBullet());
    }

    @Override
    public void onBulletMissed(BulletMissedEvent e) {
        bullets.remove(e.getBullet());
    }

    @Override
    public void onScannedRobot(ScannedRobotEvent e) {
        lastTimeScanned = robot.getTime();
        String scannedName = e.getName();
        if (!enemies.containsKey(scannedName)) {
            enemies.put(scannedName, new VirtualRobot(e, robot));
            if (robot.getRoundNum() == 0) {
                WeightedSqrEuclid<Double> tree = new WeightedSqrEuclid<Double>(6, 10000);
                tree.setWeights(guessFactorWeights);
                getGuessFactors().put(scannedName, tree);
                WeightedSqrEuclid<Double> enemieTree = new WeightedSqrEuclid<Double>(5, 2000);
                enemieTree.setWeights(enemieGuessFactorWeights);
                getEnemieGuessFactors().put(scannedName, enemieTree);
            }
            System.out.println(scannedName + " hinzugefügt");
        }
        VirtualRobot enemie = enemies.get(scannedName);
        // An energy drop not explained by our recent hits is read as an enemy shot. Only hits
        // after the enemy's last recorded time are subtracted. Example: a drop of 2.5 with no hits
        // gives power 2.5; a drop of 4.5 exceeds the maximum, so it is split as 4.5 / ceil(4.5 /
        // 3) = 2.25.
        if (e.getEnergy() < enemie.getEnergy()) {
            double difference = enemie.getEnergy() - e.getEnergy();
            if (lastHits.containsKey(scannedName)) {
                for (Map.Entry<Long, Bullet> entry : lastHits.get(scannedName).entrySet()) {
                    if (enemie.getTime() < entry.getKey()) {
                        difference -= Rules.getBulletDamage(entry.getValue().getPower());
                    }
                }
            }
            if (difference > 0.1) {
                double bulletPower = difference > Rules.MAX_BULLET_POWER ? difference/Math.ceil(difference/Rules.MAX_BULLET_POWER) : difference;
                // Built before enemie.set below, so the wave starts from the enemy's state at the
                // previous scan, where the shot came from.
                ExecutingRobot execRobot = new ExecutingRobot(enemie, robot.getTime(), robot.getBattleFieldWidth(), robot.getBattleFieldHeight());
                waves.add(new Wave(execRobot, this.getVirtualGunArray(), null, bulletPower,
                        new VirtualRobot(robot, execRobot), true, false));
            }
        }

        // Has to follow the energy check, because it overwrites the stored energy and time that
        // the check compares against.
        enemie.set(e, robot);

        // Because && binds tighter than ||, the target changes when the current victim is unknown
        // or dead, or when a different robot is scanned nearer than the victim's last distance.
        if (!enemies.containsKey(victimName) || e.getDistance() < lastDistance && !scannedName.equals(victimName)) {
            System.out.println("Neues Ziel: " + scannedName);
            victimName = scannedName;
        }
        // Only scans of the victim update lastDistance, so the comparison above always uses the
        // victim's latest range.
        if (scannedName.equals(victimName)) {
            lastDistance = e.getDistance();
        }
    }

    @Override
    public void onRobotDeath(RobotDeathEvent e) {
        // Drops the record and every wave the dead robot fired; a dead victim resets the name so
        // the next scan picks a new target.
        enemies.remove(e.getName());
        if (e.getName().equals(victimName)) {
            System.out.println("Ziel tot");
            victimName = "no victim";
        }
        Vector<Wave> remove = new Vector<Wave>();
        for (Wave wave : waves) {
            if (e.getName().equals(wave.getExecName())) {
                remove.add(wave);
            }
        }
        waves.removeAll(remove);
    }

    @Override
    public void onCustomEvent(CustomEvent e) {
        // Tests all waves again instead of only lastBreakedWave, so several waves passed in the
        // same tick are removed together.
        if (e.getCondition() == WaveBreakCondition) {
            Vector<Wave> remove = new Vector<Wave>();
            for (Wave wave : waves) {
                if (new Point2D.Double(robot.getX(), robot.getY()).distance(wave.getPoint()) < wave.getRadius(robot.getTime())) {
                    remove.add(wave);
                }
            }
            waves.removeAll(remove);
        }
    }

    @Override
    public void onStatus(StatusEvent e) {
        // Removes hit records more than 5 ticks old: at tick 120 a hit from tick 114 goes and one
        // from 115 stays. Keys are collected first so that the map is not changed while its key
        // set is being iterated.
        for (HashMap<Long, Bullet> times : lastHits.values()) {
            Vector<Long> remove = new Vector<Long>();
            for (long time : times.keySet()) {
                if (e.getStatus().getTime() - time > 5) {
                    remove.add(time);
                }
            }
            for (long time : remove) {
                times.remove(time);
            }
        }
        // Every tick adds one new own wave per known enemy, with that enemy's own guess-factor tree
        // and bullet power taken from the gun for that target.
        for (VirtualRobot target : enemies.values()) {
            ownWaves.add(new Wave(new ExecutingRobot(robot), this.getGunArray(),
                    getGuessFactors().get(target.getName()), gun.getNewBulletPower(target), target, false, true));
        }
        Vector<Wave> remove = new Vector<Wave>();
        for (Wave wave : ownWaves) {
            // A wave is resolved when its target is gone or its radius has reached the target's
            // current distance; the guess factor it measured is learned, the guns that would have
            // hit are told so, and the wave is removed.
            if (getEnemie(wave.getTargetName()) == null || wave.getRadius(e.getStatus().getTime())
                    >= (wave.getPoint().distance(getEnemie(wave.getTargetName()).getPosition()))) {
                getGuessFactors().get(wave.getTargetName()).addPoint(
                        wave.getSegmentationLocation(), wave.getGuessFactor());
                for (GoodGun gun : wave.getGoodGuns()) {
                    gun.getGun().hasHit(wave.getTargetName());
                }
                remove.add(wave);
            }
        }
        ownWaves.removeAll(remove);
    }
}
