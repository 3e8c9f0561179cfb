/*
 * Build step, run by tools/prepare.sh: writes the placeholder bitmaps that src/main/placeholders.txt
 * lists, one solid colour each, as PNG files under the output folder. They are made at build time
 * because the repository keeps no binary files.
 * Arguments: the list, the output folder. A list line reads: path width height #RRGGBB.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

public class Placeholders {
    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(new File(args[0]).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] field = line.split("\\s+");
            int width = Integer.parseInt(field[1]);
            int height = Integer.parseInt(field[2]);
            int rgb = Integer.parseInt(field[3].substring(1), 16);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            File out = new File(args[1], field[0]);
            out.getParentFile().mkdirs();
            ImageIO.write(image, "png", out);
        }
    }
}
