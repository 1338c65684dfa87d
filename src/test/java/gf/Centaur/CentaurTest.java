/*
 * Checks the robot end to end and one painting path. One test runs duel.battle and expects five
 * rounds that each announce a new movement, a positive score for Centaur and no exception text.
 * The other gives Data one scan and paints it onto an image to check the red outline around the
 * victim.
 */
package gf.Centaur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gf.Centaur.movement.Move;
import gf.Centaur.radar.Radar;
import gf.Centaur.targeting.Gun;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import robocode.BattleResults;
import robocode.ScannedRobotEvent;

public class CentaurTest {

    static void assertNoException(String output) {
        // Catches both exception names and stack-trace lines, which begin with a tab and "at ";
        // the whole output becomes the failure message.
        assertFalse(output, output.contains("Exception") || output.contains("\tat "));
    }

    @Test
    public void playsEveryRoundOfTheDuelAndScores() throws Exception {
        Battle duel = Battle.of("duel.battle");

        // One output entry is created per round, so five entries mean the battle file's five
        // rounds all ran.
        assertEquals(5, duel.output.size());
        for (StringBuilder round : duel.output) {
            assertTrue(round.toString(), round.toString().contains("Neue Bewegungssteuerung"));
        }
        // Results are sorted by rank, so Centaur may be first or second; its entry is picked by
        // name from the first two.
        BattleResults centaur = duel.results[0].getTeamLeaderName().equals(Battle.CENTAUR) ? duel.results[0] : duel.results[1];
        assertTrue(centaur.getScore() > 0);
        assertNoException(duel.allOutput());
    }

    @Test
    public void paintingBoxesTheVictimInRed() {
        TestRobot robot = new TestRobot();
        Data data = new Data(new Move(), new Gun(), new Radar(), robot);
        // Straight ahead (north) 200 px: the victim stands at (400, 500).
        data.onScannedRobot(new ScannedRobotEvent("paint.Victim", 100, 0, 200, 0, 0, false));

        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        data.draw(g2d);
        g2d.dispose();

        // Both points 20 px from the victim at (400, 500) must be pure red while the center stays
        // black, so only an outline may be drawn, not a filled box.
        assertEquals(0xFF0000, image.getRGB(380, 500) & 0xFFFFFF);
        assertEquals(0xFF0000, image.getRGB(400, 520) & 0xFFFFFF);
        assertEquals(0, image.getRGB(400, 500) & 0xFFFFFF);
    }
}
