// Stand-in for the Luzox game: the real game can't be had here. It only opens a window that says
// so and shows the arguments it got, so that a press of Play in the launcher can be seen.
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class Game {

    public static void main(String[] args) {
        JFrame frame = new JFrame("Luzox");
        frame.add(new JLabel("Stand-in game, arguments: " + String.join(" ", args), SwingConstants.CENTER));
        frame.setSize(500, 200);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }
}
