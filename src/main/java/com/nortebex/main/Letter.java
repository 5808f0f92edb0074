/*
 * Holds one grid entry: the phoneme text shown in a cell and the name of the raw sound resource
 * played for it.
 */
package com.nortebex.main;

public class Letter {
    String let;
    /**
     * Raw resource name, such as "bear"; left null by the no-argument and one-argument
     * constructors.
     */
    String file;

    public Letter() {

    }

    public Letter(String letters) {
        let = letters;

    }


    public Letter(String letters, String sound) {

        let = letters;
        file = sound;

    }



    public String getLet() {
        return let;
    }

    public void setLet(String let) {
        this.let = let;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }


}
