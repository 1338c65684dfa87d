/*
 * Unit tests for Data that feed it hand-built Robocode events and set the tick through the
 * TestRobot's time field, plus one run of a melee battle. They check that only the victim's scan
 * updates the last distance, that an enemy's energy drop becomes a wave unless our own bullet hit
 * explains it, and that braking is stored as an acceleration of -2. The melee test checks that the
 * robot keeps going without exceptions after its victim dies.
 */
package gf.Centaur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gf.Centaur.movement.Move;
import gf.Centaur.radar.Radar;
import gf.Centaur.targeting.Gun;

import org.junit.Test;

import robocode.Bullet;
import robocode.BulletHitEvent;
import robocode.ScannedRobotEvent;

public class DataTest {

    private final TestRobot robot = new TestRobot();
    private final Data data = new Data(new Move(), new Gun(), new Radar(), robot);

    /**
     * Every scan uses bearing 0 and heading 0, so only time, name, energy, distance and velocity
     * vary between calls.
     */
    private void scan(long time, String name, double energy, double distance, double velocity) {
        robot.time = time;
        data.onScannedRobot(new ScannedRobotEvent(name, energy, 0, distance, 0, velocity, false));
    }

    @Test
    public void onlyAScanOfTheVictimSetsTheLastDistance() {
        scan(1, "data.Near", 100, 200, 0);
        scan(2, "data.Far", 100, 300, 0);
        // The first robot scanned stays the victim, and the later scan of another robot at 300 px
        // leaves the stored 200 px unchanged.
        assertEquals("data.Near", data.getVictimName());
        assertEquals(200, data.getLastDistance(), 1e-9);
    }

    @Test
    public void anEnergyDropIsAShotButOurOwnHitIsNot() {
        scan(10, "data.Shooter", 100, 300, 0);
        // Energy falls from 100 to 97.5 between scans, which counts as one shot of power 2.5.
        scan(12, "data.Shooter", 97.5, 300, 0);
        assertEquals(1, data.getWaves().size());
        assertEquals(2.5, data.getWaves().get(0).getPower(), 1e-9);

        // Our power 1 bullet takes 4 energy; a shot of 2 at the same time adds 2 more.
        robot.time = 14;
        // A power 1 bullet does 4 damage, so the drop from 97.5 to 93.5 is fully explained by our
        // hit and adds no wave.
        data.onBulletHit(new BulletHitEvent("data.Shooter", 93.5,
                new Bullet(0, 400, 500, 1, robot.getName(), "data.Shooter", false, 1)));
        scan(15, "data.Shooter", 93.5, 300, 0);
        assertEquals(1, data.getWaves().size());

        robot.time = 20;
        // This hit takes 93.5 to 89.5, but the next scan reads 87.5; the remaining 2 becomes a
        // second wave of power 2.
        data.onBulletHit(new BulletHitEvent("data.Shooter", 89.5,
                new Bullet(0, 400, 500, 1, robot.getName(), "data.Shooter", false, 2)));
        scan(21, "data.Shooter", 87.5, 300, 0);
        assertEquals(2, data.getWaves().size());
        assertEquals(2, data.getWaves().get(1).getPower(), 1e-9);
    }

    @Test
    public void brakingIsStoredAsMinusTwo() {
        scan(1, "data.Driver", 100, 300, 8);
        scan(2, "data.Driver", 100, 300, 6);
        // Speed 8 to 6 is one braking step and must be stored as -2.
        assertEquals(-2, data.getEnemie("data.Driver").getAcceleration(), 0);
        scan(3, "data.Driver", 100, 300, -4);
        scan(4, "data.Driver", 100, 300, -6);
        // Going from -4 to -6 must be stored as 1, not as a braking value of -2.
        assertEquals(1, data.getEnemie("data.Driver").getAcceleration(), 0);
    }

    @Test
    public void meleeGoesOnWithoutExceptionAfterTheVictimDies() throws Exception {
        // Runs the real melee battle file; "Ziel tot" must appear in the printed output, and no
        // exception text may appear anywhere in it.
        String output = Battle.of("melee.battle").allOutput();
        assertTrue(output.contains("Ziel tot"));
        CentaurTest.assertNoException(output);
    }
}
