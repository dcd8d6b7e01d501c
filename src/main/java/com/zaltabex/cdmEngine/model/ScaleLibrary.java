package com.zaltabex.cdmEngine.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** the available scales */
public class ScaleLibrary {
    private List scales = new CopyOnWriteArrayList();

    /**
     * Built on the first getInstance call; the scales are filled once, in the constructor.
     */
    private static ScaleLibrary instance;

    private ScaleLibrary() {
        super();
        buildScales();
    }

    public static ScaleLibrary getInstance() {
        if (instance == null) {
            instance = new ScaleLibrary();
        }
        return instance;
    }

    /**
     * The add order at the end fixes the scale indexes used by semitoneAt: 0 CHROM, 1 MINOR, 2
     * MAJOR, 3 BLUES, 4 CHRO3, 5 CHRO4.
     */
    private void buildScales() {

        // just to simply access
        Scale s4=new Scale("CHROM");
        for (int i = 0; i < 12; i++) {
            s4.getNotes().add(i);
        }

        // just the minor full octave
        Scale s1=new Scale("MINOR");
        s1.getNotes().add(0);
        s1.getNotes().add(2);
        s1.getNotes().add(3);
        s1.getNotes().add(5);
        s1.getNotes().add(7);
        s1.getNotes().add(8);
        s1.getNotes().add(10);

        // Entries from 12 up lengthen the list past the octave; semitoneAt cycles by the octave's
        // 7 notes: for MINOR step 9 gives 15 and step 10 gives 12 + 5 = 17.
        s1.getNotes().add(12);
        s1.getNotes().add(14);
        s1.getNotes().add(15);

        // just the major full octave
        Scale s5=new Scale("MAJOR");
        s5.getNotes().add(0);
        s5.getNotes().add(2);
        s5.getNotes().add(4);
        s5.getNotes().add(5);
        s5.getNotes().add(7);
        s5.getNotes().add(9);
        s5.getNotes().add(11);

        s5.getNotes().add(12);
        s5.getNotes().add(14);
        s5.getNotes().add(16);

        // just blues scale
        Scale s2=new Scale("BLUES");
        s2.getNotes().add(0);
        s2.getNotes().add(3);
        s2.getNotes().add(5);
        s2.getNotes().add(6);
        s2.getNotes().add(7);
        s2.getNotes().add(10);

        s2.getNotes().add(12);
        s2.getNotes().add(15);
        s2.getNotes().add(17);

        // whole tone steps
        Scale s3=new Scale("CHRO3");
        s3.getNotes().add(0);
        s3.getNotes().add(2);
        s3.getNotes().add(4);
        s3.getNotes().add(6);
        s3.getNotes().add(8);
        s3.getNotes().add(10);

        s3.getNotes().add(12);
        s3.getNotes().add(14);
        s3.getNotes().add(16);
        s3.getNotes().add(18);

        // minor third steps
        Scale s6=new Scale("CHRO4");
        s6.getNotes().add(0);
        s6.getNotes().add(3);
        s6.getNotes().add(6);
        s6.getNotes().add(9);

        s6.getNotes().add(12);
        s6.getNotes().add(15);
        s6.getNotes().add(18);
        s6.getNotes().add(21);

        getScales().add(s4);
        getScales().add(s1);
        getScales().add(s5);
        getScales().add(s2);
        getScales().add(s3);
        getScales().add(s6);
    }

    public List getScales() {
        return scales;
    }

    /**
     * @return semitone offset of the step in the scale, octaves included
     * @param scaleIdx scale index
     * @param step step in the scale, may be negative or beyond the scale size
     */
    public int semitoneAt(int scaleIdx, int step) {
        // An unknown scale index or an empty scale gives 0.
        if (scaleIdx >= 0 && scaleIdx < getScales().size()) {
            Scale scale = (Scale) getScales().get(scaleIdx);
            if (scale.getNotes().size() > 0) {
                int divider = 0;
                // cycle scale any value is possible
                if (step < 0) {
                    while (step < 0) {
                        step += scale.octaveSize();
                        divider--;
                    }
                } else if (step > 0) {
                    while (step >= scale.octaveSize()) {
                        step -= scale.octaveSize();
                        divider++;
                    }
                }

                // thus you get the semitone
                return divider * 12 + (int) scale.getNotes().get(step);
            }
        }
        return 0;
    }

}
