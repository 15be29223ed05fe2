/*
 * Serializable event record with public fields; is_allday is a boxed Boolean, so it can be null as
 * well as true or false.
 */
package code.model;

import java.io.Serializable;

public class Event implements Serializable {
    public String email;
    public String timezone;
    public String name;
    public String from;
    public String to;
    public Boolean is_allday;
    public String location;

}
