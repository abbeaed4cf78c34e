/* Run after every page load as javascript:(function() { ...this file... })().
   On submit, each form passes its data to the bridge registered by BasicActivity:
   window.Velritix_Intercept.processFormData("FORM", form action URL, "name=value&name=value..."),
   names and values URL-encoded, i.e. the arguments of the BASIC command HtmlInput type$, url$, data$.
   The loader turns this file into a URL: so no line comments and no percent signs here. */
if (!window.Velritix_Intercept) { return; }
var enc = encodeURIComponent;
var serialize = function (form) {
  var parts = [];
  for (var i = 0; i < form.elements.length; i++) {
    var e = form.elements[i];
    var type = (e.type || '').toLowerCase();
    if (!e.name || e.disabled) { continue; }
    if (type == 'submit' || type == 'image' || type == 'button' || type == 'reset' || type == 'file') {
      if (e == form.velritixSubmitter) { parts.push(enc(e.name) + '=' + enc(e.value)); }
      continue;
    }
    if ((type == 'checkbox' || type == 'radio') && !e.checked) { continue; }
    if (type == 'select-multiple') {
      for (var j = 0; j < e.options.length; j++) {
        if (e.options[j].selected) { parts.push(enc(e.name) + '=' + enc(e.options[j].value)); }
      }
      continue;
    }
    parts.push(enc(e.name) + '=' + enc(e.value));
  }
  return parts.join('&');
};
for (var k = 0; k < document.forms.length; k++) {
  var form = document.forms[k];
  if (form.velritixHooked) { continue; }
  form.velritixHooked = true;
  form.addEventListener('click', function (ev) {
    var t = ev.target;
    if (t && t.form && (t.type == 'submit' || t.type == 'image')) { t.form.velritixSubmitter = t; }
  }, true);
  form.addEventListener('submit', function (ev) {
    ev.preventDefault();
    window.Velritix_Intercept.processFormData('FORM', this.action, serialize(this));
    this.velritixSubmitter = null;
  }, false);
}
