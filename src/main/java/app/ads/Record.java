/*
 * Mutable holder for a title, subtitle, rank and priority, without behavior.
 */
package app.ads;

public class Record {
    public String title;
    public String subtitle;
    public int rank;
    public int priority;
}
