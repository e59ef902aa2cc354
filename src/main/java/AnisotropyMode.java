/** Which velocity a velocity model's first layer takes: its own, or a fast or slow anisotropic column. */
public enum AnisotropyMode {
    Normal, AnisotropicFast, AnisotropicSlow
}
