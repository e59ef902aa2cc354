/**
 * Settings of a marine 2D project: a survey without ranges or cropping.
 */
public class MarineSettings extends SurveySettings {
}
