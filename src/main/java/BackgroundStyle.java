/**
 * Three consecutive integer constants, 0, 1 and 2, implicitly static and final as interface
 * fields.
 */
interface BackgroundStyle
{
	final int None = 0;
	final int SolidColor = 1;
	final int Image = 2;
}
