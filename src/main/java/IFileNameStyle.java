/**
 * Only 0 and 1 are defined, so treat any other value as invalid.
 */
public interface IFileNameStyle
{
	int HTMLName = 0;	//HTML support style(pageelement or Image32.bmp)
	int DosName  = 1;
	
}
